package com.lannono.sdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the classes that the SDK loads reflectively. Each caller names its class by a
 * (key, offset, length) triple that once indexed an encrypted table of class names; the table
 * is gone, so the triples map here to the class names that the callers' uses call for.
 */
public final class ReflectiveBootstrap {

    private static final String PACKAGE = "com.lannono.sdk.internal.";

    private static final Map<String, String> CLASS_NAMES = new HashMap<>();

    static {
        // key helper facade: constructor (TransactionProfilingController), used by CreatorUtil, TaskRunner, AuthPresenter...
        put(42332, 74, 32, "KeyHelper");
        // Retrofit service behind ApiService (AppCore creates it from ProfileApi)
        put(38873, 223, 41, "ProfileApi");
        // Retrofit service behind ReflectiveApiClient (PIN change / app id)
        put(0, 264, 41, "PinApi");
        // Retrofit service behind ApiCallTask (profile field update)
        put(0, 305, 40, "UpdateFieldApi");
        // Retrofit service that TaskRunner gets from ApiClientFactory.createTransactionService (transaction approval)
        put(65291, 345, 41, "ApprovalApi");
        // static installer of certificate pinning on an OkHttpClient.Builder (RetrofitProvider)
        put(4521, 106, 35, "SslPinning");
        // snapshot decoder: constructor (AppIdHolder, char[]) (PinVerifyCallback)
        put(58179, 33, 41, "SnapshotDecoder");
        // Retrofit service behind CryptoFetchTask (init request)
        put(0, 141, 41, "InitApi");
        // CryptoGuard that decrypts and approves transactions (TransactionResponseTask, UpgradeResponseHandler,
        // which now call it directly)
        put(0, 119, 34, "TransactionDecryptor");
        // payload signer: constructor (CryptoProvider, PayloadFactory) (SdkBuilder, KeyManager)
        put(19419, 358, 41, "PayloadSigner");
        // update notification manager: constructor (Context) (SdkBuilder, DeviceInfoCollector)
        put(0, 317, 41, "UpdateNotificationManager");
        // public key encoder with a static no-argument method (KeyMaterialHolder)
        put(0, 194, 41, "PublicKeyEncoder");
        // NativeBridge implementations for API >= 23, >= 18 and older (NativeFactory)
        put(51901, 153, 41, "KeyStoreBridgeM");
        put(0, 276, 41, "KeyStoreBridgeJbMr2");
        put(53672, 235, 41, "KeyStoreBridgeLegacy");
        // CryptoProvider with a no-argument constructor (SdkBuilder location provider)
        put(38191, 161, 41, "DefaultCryptoProvider");
    }

    private ReflectiveBootstrap() {
    }

    // The offset and length slice the name out of the table; the key only deciphered the slice.
    private static void put(int key, int offset, int length, String simpleName) {
        CLASS_NAMES.put(offset + ":" + length, PACKAGE + simpleName);
    }

    /**
     * Returns the class named by the triple.
     *
     * @throws IllegalStateException if the triple names no class, or the class cannot be loaded
     */
    public static Class<?> resolve(char key, int offset, int length) {
        String className = CLASS_NAMES.get(offset + ":" + length);
        if (className == null) {
            throw new IllegalStateException("No class for " + (int) key + ":" + offset + ":" + length);
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(className, e);
        }
    }

    /**
     * The same lookup for the callers that pass the triple as (length, key, offset).
     */
    public static Class<?> resolve(int length, char key, int offset) {
        return resolve(key, offset, length);
    }
}
