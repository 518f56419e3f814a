package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.cryptolib.CryptoLibrary;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class KeyManager {
    private static volatile KeyManager instance = new KeyManager();

    public static KeyStore getKeyStore(String str) throws KeyStoreException {
        return KeyStore.getInstance(str);
    }

    public static KeyManager getInstance() {
        if (!(!(instance == null))) {
            synchronized (KeyManager.class) {
                if (instance == null) {
                    instance = new KeyManager();
                }
            }
        }
        return instance;
    }

    public static KeyPairGenerator createKeyPairGenerator(String str, String str2) throws NoSuchAlgorithmException, NoSuchProviderException {
        return KeyPairGenerator.getInstance(str, str2);
    }

    public static KeyMaterialHolder createKeyMaterialHolder(KeyStore keyStore, KeyPairGenerator keyPairGenerator) {
        return new KeyMaterialHolder(keyStore, keyPairGenerator);
    }

    public static Object createBridge() {
        try {
            CryptoProvider engine = CryptoLibrary.getInstance().getCryptoProvider();
            PayloadFactory bridgeClient = new PayloadFactory();
            try {
                Object[] args = new Object[2];
                args[1] = bridgeClient;
                args[0] = engine;
                int i = View.resolveSize(0, 0) + 41;
                char c = (char) (Color.alpha(0) + 19419);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                return ((Class) ReflectiveBootstrap.resolve(i, c,
                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 357))
                        .getDeclaredConstructor(CryptoProvider.class, PayloadFactory.class).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static NativeBridge createNativeBridge(Context context) {
        return NativeFactory.create(context);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
