/*
 * Checks the signature of a config map. verify reads a signature string and a list of field names
 * from the map, joins each named field's value in list order between "begin|" and "|end", and
 * passes both to HashVerifier. A null map passes; a missing or empty signature, a missing,
 * non-list or empty field list, a field without a value, or a verification error gives false.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

/**
 * Handles verifying the signature of sdk config data.
 * */
public class SdkConfigVerifier {

	static final String EMPTY = "";
	// JSON names of SdkConfig's signature and of its list of signed fields
	private static final String SIGNATURE_KEY = "lolitaTheChicken";
	private static final String FIELDS_KEY = "giantChicken";
	private static final String CLASS_NAME = SdkConfigVerifier.class.getCanonicalName();
	private final HashVerifier hashVerifier;

	public SdkConfigVerifier(HashVerifier hashVerifier) {
		this.hashVerifier = hashVerifier;
	}

	/**
	 * Turns one map value into text: strings as they are, Boolean as "true" or "false", Integer in
	 * decimal (42 gives "42"), and list items appended in order. A missing key, an empty list, an
	 * empty string or any other value type gives an empty result.
	 */
	private String valueFor(String key, Map returnData) {
		StringBuilder stringBuilder = new StringBuilder();
		if (!returnData.containsKey(key)) {
			return stringBuilder.toString();
		}
		
		if (returnData.get(key) instanceof List) {
			int count = 0;
			List items = (List) returnData.get(key);
			if (items == null || items.isEmpty()) {
				return EMPTY;
			}

			int size = items.size();
			while( count < size ) {
				stringBuilder.append(items.get(count) + (count == size - 1 ? "" : EMPTY));
				count++;
			}
			
			return stringBuilder.toString();
		} 
		
		if (returnData.get(key) instanceof String) {
			String items = (String) returnData.get(key);
			if (!TextUtils.isEmpty(items)) {
				stringBuilder.append(items);
			}
			
			return stringBuilder.toString();
		}
		
		if (returnData.get(key) instanceof Boolean) {
			stringBuilder.append((Boolean)returnData.get(key));
			return stringBuilder.toString();
		}
		if (returnData.get(key) instanceof Integer) {
			stringBuilder.append((Integer)returnData.get(key));
			return stringBuilder.toString();
		}
		
		return stringBuilder.toString();
	}

	/**
	 * Verifies the signature of sdk config data
	 * @param returnData the config data to verify
	 * @return true if the data is null or its signature verifies, otherwise false
	 */
	public boolean verify(Map returnData) {
		// A null map counts as verified, while a map without a signature does not.
		if (returnData == null) {
			return true;
		}
		
		if (!returnData.containsKey(SIGNATURE_KEY)) {
			return false;
		} 
		
		//key is signature
		String signature = (String) returnData.get(SIGNATURE_KEY);
		if (TextUtils.isEmpty(signature)) {
			return false;
		}
		
		long elapsedRealtime = SystemClock.elapsedRealtime();
		if (!returnData.containsKey(FIELDS_KEY)) {
			return false;
		}
		
		if (!(returnData.get(FIELDS_KEY) instanceof List)) {
			return false;
		}
		
		// The cast is unchecked; buildSignedValue checks each element's type.
		List<String> fields = (List<String>) returnData.get(FIELDS_KEY);
		if (fields == null || fields.isEmpty()) {
			return false;
		}
		
		try {
			// With fields ["x"] and x mapped to 7, the signed value is "begin|7|end".
			String valueToSign = "begin|" + buildSignedValue(returnData, fields) + "|end";
			"valueToSign: ".concat(String.valueOf(valueToSign));
			// Success is signalled only by this call returning without an exception.
			hashVerifier.verify(signature, valueToSign, true);
			
			return true;
		} catch (IllegalArgumentException ex) {
			ex.getMessage();
			return false;
		} catch (GeneralSecurityException ex) {
			new StringBuilder("error verifying sdk config signature:").append(ex.getMessage()).toString();
			
			return false;
		}
	}
	
	/**
	 * Fails on the first field name that is not a String or whose value is empty, so a single
	 * missing field rejects the whole signature.
	 */
	String buildSignedValue(Map returnData, List<String> fields) throws IllegalArgumentException {
		int numFields = fields.size();
		int counter = 0;
		StringBuilder stringBuilder = new StringBuilder();
		while(counter < numFields) {
			if(!(fields.get(counter) instanceof String)) {
				throw new IllegalArgumentException("field in list is not a string");
			}
			
			String value = valueFor(fields.get(counter), returnData);
			if (TextUtils.isEmpty(value)) {
				throw new IllegalArgumentException("field does not have values");
			}
			
			stringBuilder.append(value + (counter == numFields - 1 ? "" : EMPTY));
			counter++;
		}
		
		return stringBuilder.toString();
	}
	
	/*XOR encoded string decoder*/

	private static String decodeString(String string_to_decode, int start_position) {
		char[] data = string_to_decode != null ? string_to_decode.toCharArray() : (char[]) null;
		// The lock is held because the loop reads and writes CharPermuter's shared static index
		// and offset fields.
		synchronized(CharPermuter.LOCK){
			char[] decrypted_data = CharPermuter.permute(key, data, start_position);
			CharPermuter.index = 4;
			while (CharPermuter.index < decrypted_data.length){
				CharPermuter.offset = (CharPermuter.index - 4) ;
				int index = CharPermuter.index;
				decrypted_data[index] =((char)(int)(decrypted_data[index] ^ decrypted_data[index%4] ^ (CharPermuter.offset*key)));
				CharPermuter.index +=  1 ;
			}
			String decrypted_str=new String(decrypted_data, 4, decrypted_data.length - 4);
	
			return 	decrypted_str;
		}
	}
	/**
	 * Set by the static initializer through initKey before any method can read it.
	 */
	private static long key;
	static {
		initKey();
	}
	static void initKey() {
		key = 3232594977442091235L;
	}
}
