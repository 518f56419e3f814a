/*
 * Supplies the cipher-backed crypto object that fingerprint scans are bound to, using an AES key
 * kept in the Android key store under a fixed alias. The key store and key generator are looked up
 * once at construction. If either lookup fails it stays null, isUnavailable reports true and no
 * crypto object is made. getCryptoObject reuses the stored key, or generates a new one when the
 * alias is absent or the stored key has been permanently invalidated. The caught failures come
 * back as a null result rather than an exception.
 */
package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintKeyHelper {

    /**
     * Alias under which the key is stored and looked up. Changing it makes a device that already
     * has a key generate a new one.
     */
    public static final String KEY_NAME = "CallsignFingerPrintKey";
    private static final String TAG = "com.lannono.sdk.internal.pbikznlqtnyb";
    public static final String PROVIDER = "AndroidKeyStore";

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;

    public FingerprintKeyHelper() {
        try {
            keyStore = KeyStore.getInstance(PROVIDER);
        } catch (KeyStoreException e) {
            e.getMessage();
            keyStore = null;
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.getMessage();
            keyGenerator = null;
        }
    }

    public boolean isUnavailable() {
        return (keyStore == null ||
                keyGenerator == null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    FingerprintManager.CryptoObject getCryptoObject() {
        try {
            if (keyStore == null) return null;

            // Loading with null parameters readies the Android key store, and it must happen
            // before any alias lookup.
            keyStore.load(null);

            if (!keyStore.containsAlias(KEY_NAME)) {
                return createKeyAndCryptoObject();
            }

            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            return createCryptoObject(key);
        } catch (KeyPermanentlyInvalidatedException e) {
            return createKeyAndCryptoObject();
        } catch (KeyStoreException | NullPointerException | CertificateException |
                UnrecoverableKeyException | IOException | NoSuchAlgorithmException |
                InvalidKeyException | NoSuchPaddingException e) {
            e.getMessage();
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager.CryptoObject createCryptoObject(SecretKey key)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException {
        // AES in CBC mode with PKCS7 padding, matching the modes the key is generated with. A mode
        // the key does not allow would fail at init.
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES +
                "/" + KeyProperties.BLOCK_MODE_CBC +
                "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // The key requires user authentication, so this cipher is usable only once a scan bound to
        // it succeeds.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return new FingerprintManager.CryptoObject(cipher);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager.CryptoObject createKeyAndCryptoObject() {
        if (keyStore == null || keyGenerator == null) return null;

        try {
            keyStore.load(null);

            // The key serves both encryption and decryption, is bound to user authentication, and
            // allows only the CBC/PKCS7 pair used in createCryptoObject.
            final KeyGenParameterSpec.Builder keyBuilder = new KeyGenParameterSpec.Builder(
                    KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // On Android N and later, enrolling another fingerprint leaves the key valid. Before N
            // this setter does not exist, so the platform default applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                keyBuilder.setInvalidatedByBiometricEnrollment(false);
            }

            keyGenerator.init(keyBuilder.build());

            return createCryptoObject(keyGenerator.generateKey());
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                CertificateException | IOException | InvalidKeyException |
                NoSuchPaddingException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Uses the given key store and generator instead of looking them up. Passing null for either
     * makes isUnavailable return true.
     */
    FingerprintKeyHelper(KeyStore keyStore, KeyGenerator keyGenerator) {
        this.keyStore = keyStore;
        this.keyGenerator = keyGenerator;
    }
}
