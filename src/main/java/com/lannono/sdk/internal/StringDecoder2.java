/*
 * Builds its base-class value from the string that decode produces by reversing a character
 * substitution with a static lookup table and shift.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

public class StringDecoder2 extends ObfuscatedStringBase {

  private static int shift = 119;

  private static boolean useChars = true;

  private static boolean useBytes = true;

  private static char[] table = {};

  public StringDecoder2() {

    // Interned so equal decoded values share a single String instance.
    super( decode( null, null, TextUtils.indexOf( "", '0', 0 ) + 128, "" ).intern() );

  }

  // Reads the encoded values back to front, looks each up in the table and subtracts the shift.
  private static String decode( int[] codes, String chars, int offset, String bytes ) {

    try {

      // ISO-8859-1 encodes each char up to 255 as exactly one byte. Java bytes are signed (-128 to
      // 127), and this path adds offset before indexing, while the char and int paths subtract it.
      byte[] encodedBytes = bytes != null ? bytes.getBytes( "ISO-8859-1" ) : null;

      char[] encodedChars = chars != null ? chars.toCharArray() : null;

      // Index and length are shared static DecoderState fields, so the whole loop runs under its
      // lock to keep concurrent decodes from overwriting each other's progress.
      synchronized ( DecoderState.lock ) {

        char[] lookup = table;

        int delta = shift;

        // Only one input is used per call, checked in the order bytes, chars, then int codes.
        if ( useBytes ) {

          char[] result = new char[DecoderState.length = encodedBytes.length];

          DecoderState.index = 0;

          while ( DecoderState.index < DecoderState.length ) {

            int position = DecoderState.index;

            result[position] = ( char ) ( lookup[encodedBytes[DecoderState.length - 1 - position] + offset] - delta );

            DecoderState.index = position + 1;

          }

          return new String( result );

        }

        if ( useChars ) {

          char[] result = new char[DecoderState.length = encodedChars.length];

          DecoderState.index = 0;

          while ( DecoderState.index < DecoderState.length ) {

            int position = DecoderState.index;

            result[position] = ( char ) ( lookup[encodedChars[DecoderState.length - 1 - position] - offset] - delta );

            DecoderState.index = position + 1;

          }

          return new String( result );

        }

        char[] result = new char[DecoderState.length = codes.length];

        DecoderState.index = 0;

        while ( DecoderState.index < DecoderState.length ) {

          int position = DecoderState.index;

          result[position] = ( char ) ( lookup[codes[DecoderState.length - 1 - position] - offset] - delta );

          DecoderState.index = position + 1;

        }

        return new String( result );

      }

    } catch ( Throwable thrown ) {

      // Rethrows the original Throwable unchanged, checked or not, without wrapping it. The throw
      // keyword is there only for the compiler, since rethrow never returns.
      throw rethrow( thrown );

    }

  }

  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {

    throw ( T ) thrown;

  }

}
