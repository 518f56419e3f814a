/*
 * Base for classes that hold a CryptoLib and must check whether a server locker key still has to
 * be fetched. Each query calls cryptoLib.verify before asking. The verifyNoLockerKey variants turn
 * a positive answer into a StringDecoder2 exception. The static helpers turn a null object or a
 * zero int into a GeneralSecurityException carrying the given message.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.cryptolib.CryptoLib;

import java.security.GeneralSecurityException;

public abstract class CryptoGuard {
  public final CryptoLib cryptoLib;
  
  public CryptoGuard(final CryptoLib cryptoLib) {
    this.cryptoLib = cryptoLib;
  }
  
  public static void requireNotNull(final Object o, final String s) throws GeneralSecurityException {
    if (o == null) {
      throw new GeneralSecurityException(s);
    }
  }
  
  protected final void verifyNoLockerKey() throws StringDecoder2 {
    if (needsServerLockerKey()) {
      throw new StringDecoder2();
    }
  }
  
  public final boolean needsServerLockerKey() {
    this.cryptoLib.verify();
    return this.cryptoLib.needToGetServerLockerKey();
  }
  
  public final void verifyNoLockerKey(final String s) throws StringDecoder2 {
    if (needsServerLockerKey(s)) {
      throw new StringDecoder2();
    }
  }
  
  /**
   * TextUtils.isEmpty is true for both null and "", so either one falls back to the
   * site-independent query, the same as the no-argument overload.
   */
  public final boolean needsServerLockerKey(final String s) {
    this.cryptoLib.verify();
    if (TextUtils.isEmpty(s)) {
      return this.cryptoLib.needToGetServerLockerKey();
    }
    return this.cryptoLib.needToGetServerLockerKeyForSite(s);
  }
  
  protected static void requireNonZero(final int i, final String s) throws GeneralSecurityException {
    if (i == 0) {
      throw new GeneralSecurityException(s);
    }
  }
}
