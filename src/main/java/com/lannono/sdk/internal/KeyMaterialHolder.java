package com.lannono.sdk.internal;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

public final class KeyMaterialHolder {

    private final KeyPairGenerator keyPairGenerator;

    private final KeyStore keyStore;

    public KeyMaterialHolder(KeyStore keyStore, KeyPairGenerator keyPairGenerator) {
        this.keyStore = keyStore;
        this.keyPairGenerator = keyPairGenerator;
    }

    public final String generateEncodedPublicKey() {
        try {
            // Invoked reflectively; the returned value is not used.
            String str;
            try {
                Class<?> loadedClass = (Class<?>) ReflectiveBootstrap.resolve(41 - KeyEvent.normalizeMetaState(0), (char) Color.green(0), TextUtils.indexOf("", "", 0, 0) + 194);
                str = (String) loadedClass.getDeclaredMethod("AppCore", new Class[0]).invoke(null, new Object[0]);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            return Base64.encodeToString(this.keyPairGenerator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (Throwable th2) {
            throw rethrowUnchecked(th2);
        }
    }

    public final String getCertificatePublicKey(String alias) throws KeyStoreException {
        Certificate certificate = this.keyStore.getCertificate(alias);
        if (certificate != null) {
            return Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
