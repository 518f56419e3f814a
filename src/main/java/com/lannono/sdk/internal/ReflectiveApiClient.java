/*
 * Issues the SDK's network requests by invoking methods, looked up by name and parameter types, on
 * a service object. Each returned Retrofit Call is enqueued with a response handler built from the
 * crypto library's components. Each request method builds its body, and in some cases headers,
 * from encrypted or encoded data, unwraps the cause of a failed reflective call and rethrows any
 * throwable unchecked. In postEncrypted, postEncryptedAppId and submitPin, a
 * GeneralSecurityException while preparing the body is reported to the caller's listener, and
 * nothing is sent. resetPin layers its own ConnectionListener over fetchBaseUrl.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.model.ChangePinRequest;
import com.lannono.cryptolib.model.RequestWithHashAndNonce;

import java.security.GeneralSecurityException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ReflectiveApiClient implements ApiClient {
    /**
     * Each request method, after enqueuing, adds a constant to one of this pair of counters and
     * stores the result modulo 128 in the other.
     */
    private static int opaqueCounter = 1;
    /**
     * Mixed into every character that decryptString produces; it is set in the static initializer,
     * before any method can call decryptString.
     */
    private static long decodeKey;
    private static final String className;
    private static int opaqueState;

    private final ErrorHandler errorHandler;
    /**
     * Every request is invoked on this object by method name and parameter types, so a renamed
     * method or a changed signature shows up only at run time, as a NoSuchMethodException rethrown
     * unchecked.
     */
    private final Object target;
    /**
     * Supplies the per-request helpers: app-id holder, request encryptor, PIN reactivation client,
     * HQ site holder and PIN operations.
     */
    private final CryptoLibrary cryptoLibrary;
    private final CertHashChecker certHashChecker;

    static {
        initDecodeKey();
        className = ReflectiveApiClient.class.getCanonicalName();
        // With the counter starting at 1, i is 38 and 38 % 2 is 0, so the branch below is not
        // taken when the class loads.
        int i = opaqueCounter + 37;
        opaqueState = i % 128;
        if ((i % 2 != 0 ? 1 : 0) == 1) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Stores the collaborators as given; no argument is checked, so a null shows up only when a
     * request method uses it.
     */
    public ReflectiveApiClient(ErrorHandler errorHandler,
                               Object convertedService,
                               CryptoLibrary cryptoLibrary,
                               CertHashChecker certHashChecker)
    {
        this.errorHandler = errorHandler;
        this.target = convertedService;
        this.cryptoLibrary = cryptoLibrary;
        this.certHashChecker = certHashChecker;
    }

    /**
     * Invokes the target's no-argument getBaseUrl and enqueues the resulting Call with a
     * SecureResponseHandler, which reports to connectionListener using the app-id holder and the
     * error handler.
     */
    public void fetchBaseUrl(ConnectionListener
    connectionListener)  {
        try {
            Object obj = target;
            Call call;
            try {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                // The service class is resolved at runtime and its call method is looked up by name
                call = (Call) ((Class) ReflectiveBootstrap.resolve((char) (1 - (elapsedRealtime < 0L ? -1 : (elapsedRealtime == 0L ? 0 : 1))), (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)) + 263, 41 - View.MeasureSpec.getMode(0))).getMethod("getBaseUrl", new Class[]{}).invoke(obj, new Object[]{});
            } catch (Throwable th) {
                // Method.invoke wraps an exception thrown by the target in an
                // InvocationTargetException, so its cause is rethrown to expose the service's own
                // failure; a lookup error, which has no cause, is rethrown as it is.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            call.enqueue(new SecureResponseHandler(connectionListener, cryptoLibrary.getAppIdHolder(), errorHandler));
            int i = opaqueState + 81;
            opaqueCounter = i % 128;
            int parity = i % 2;
        } catch (Throwable thrown) {
            // Lets checked throwables, including those from reflection, leave a method that
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Encodes the encrypted bytes with the request encryptor and wraps them in a JSON body. It
     * sends the body through the target's AppCore method taking one RequestBody. The Call is
     * enqueued with a HeaderResponseHandler, which also gets the PIN reactivation client and a
     * HashVerifier over the HQ site holder.
     */
    public void postEncrypted(byte[] encrypted, SessionReporter
    sessionReporter) {
        try {
            try {
                PinReactivationClient pinReactivationClient = cryptoLibrary.getPinReactivationClient();
                String encoded = cryptoLibrary.getRequestEncryptor().encodeToString(encrypted);
                RequestBody create = RequestBody.create(MediaType.parse(StringDecoder.JSON_MEDIA_TYPE), encoded);
                Object obj = target;
                Call call;
                try {
                    char c = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                    float length = PointF.length(0.0f, 0.0f);
                    float maxVolume = AudioTrack.getMaxVolume();
                    call = (Call) ((Class) ReflectiveBootstrap.resolve(c, 264 - (length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)), (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)) + 40)).getMethod("AppCore", new Class[]{RequestBody.class}).invoke(obj, new Object[]{create});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                call.enqueue(new HeaderResponseHandler(errorHandler, sessionReporter, pinReactivationClient, new HashVerifier(cryptoLibrary.getHqSiteHolder())));
            } catch (GeneralSecurityException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(decryptString("", Color.rgb(0, 0, 0) + 16777217).intern());
                sb.append(e.getMessage());
                sb.toString();
                sessionReporter.reportError();
                return;
            }
            int i = opaqueCounter + 39;
            opaqueState = i % 128;
            int parity = i % 2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a JSON body from the app-id holder's resetPinRequest for the encrypted bytes. It
     * calls the target's getBaseUrl overload that takes a RequestBody and enqueues an
     * AuthResponseHandler holding the same app-id holder, a HashVerifier and the error handler.
     */
    public void postEncryptedAppId(byte[] encrypted, AppIdCallback appIdCallback) {
        try {
            int evenBranch = 1;
            try {
                AppIdHolder appId = cryptoLibrary.getAppIdHolder();
                RequestBody create = RequestBody.create(MediaType.parse(StringDecoder.JSON_MEDIA_TYPE), appId.resetPinRequest(encrypted));
                Object obj = target;
                Call call;
                try {
                    char c = (char) Color.green(0);
                    int second = 264 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    // This getBaseUrl differs from the one in fetchBaseUrl only by its RequestBody
                    // parameter; getMethod selects the overload from the class array.
                    call = (Call) ((Class) ReflectiveBootstrap.resolve(c, second, (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)) + 40)).getMethod("getBaseUrl", new Class[]{RequestBody.class}).invoke(obj, new Object[]{create});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                call.enqueue(new AuthResponseHandler(appIdCallback, appId, new HashVerifier(cryptoLibrary.getHqSiteHolder()), errorHandler));
            } catch (GeneralSecurityException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(decryptString("", 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern());
                sb.append(e.getMessage());

                sb.toString();
                // The caller learns of the failure only through reportError; no request is sent.
                appIdCallback.reportError();
                return;
            }
            int i = opaqueCounter + 121;
            opaqueState = i % 128;
            if ((i % 2 != 0 ? 0 : evenBranch) != 0) {
                return;
            }
            try {
                ((ReflectiveApiClient) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes both the text body and the nonce header from one confirmResetPinRequest result, which
     * is built from charPin and the session id. The target's AppCore overload taking (Map,
     * RequestBody) sends them. PinVerifyCallback receives the same PIN array and hash id for
     * handling the reply.
     */
    public void submitPin(char[] charPin, String sessionId, AppIdHolder pinVerifyHashId, HashVerifier
    verifyHandler, ChangePinListener changePinListener) {
        try {
            try {
                RequestWithHashAndNonce encrypt = pinVerifyHashId.confirmResetPinRequest(charPin, sessionId);
                RequestBody create = RequestBody.create(MediaType.parse(StringDecoder.TEXT_MEDIA_TYPE), encrypt.getBody());
                Object obj = target;
                Map<String, String> createNonceHeaders = CertHashChecker.createNonceHeaders(encrypt.getNonce());
                Call call;
                try {
                    // AppCore is also looked up in postEncrypted; the two differ only in parameter
                    // types, (RequestBody) there and (Map, RequestBody) here.
                    call = (Call) ((Class) ReflectiveBootstrap.resolve((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), ImageFormat.getBitsPerPixel(0) + 265, 41 - (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("AppCore", new Class[]{Map.class, RequestBody.class}).invoke(obj, new Object[]{createNonceHeaders, create});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                call.enqueue(new PinVerifyCallback(changePinListener, charPin, pinVerifyHashId, verifyHandler, errorHandler));
            } catch (GeneralSecurityException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(decryptString("", -android.os.Process.getGidForName("")).intern());
                sb.append(e.getMessage());
                sb.toString();
                // submitPin itself calls only onFailure, and only when the request cannot be
                // prepared.
                changePinListener.onFailure();
                return;
            }
            int i = opaqueCounter + 35;
            opaqueState = i % 128;
            int parity = i % 2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts a PIN reset (PinResetManager, when the crypto library is not yet set up): the backend's session
     * check, then the crypto library's reset start (SecureResponseHandler); the progress shown is hidden at the end.
     */
    public void resetPin(final ResetRequest resetRequest) {
        fetchBaseUrl(new ConnectionListener() {
            @Override
            public void onConnected() {
                // The indicator is hidden before the request's callback runs, so that callback
                // sees the progress already dismissed.
                ProgressIndicator.Factory.getInstance().hide();
                resetRequest.onComplete();
            }

            @Override
            public void onDisconnected() {
                ProgressIndicator.Factory.getInstance().hide();
                resetRequest.onNetworkError();
            }

            // An error is treated exactly like a successful connection: progress is hidden and
            // onComplete runs, not onNetworkError.
            @Override
            public void onError() {
                onConnected();
            }
        });
    }

    /**
     * Sends the change-PIN body as JSON, with hash headers built from the request's header value,
     * through the target's getHqSiteId method taking (Map, RequestBody). It enqueues a
     * PinConfirmCallback that reports to the loader using the crypto library's PIN operations.
     * Unlike the other request methods it has no GeneralSecurityException handler, so any failure
     * is rethrown unchecked.
     */
    public void changePin(ChangePinRequest changePinRequest, BaseLoader loader) {
        try {
            RequestBody create;
            create = RequestBody.create(MediaType.parse(StringDecoder.JSON_MEDIA_TYPE), changePinRequest.getBody());
            Object obj = target;
            Map<String, String> baseUrlHeaders = CertHashChecker.createHashHeaders(changePinRequest.getHeaderValue());
            int branchMarker;
            Call call;
            try {
                int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                branchMarker = 16;
                call = (Call) ((Class) ReflectiveBootstrap.resolve((char) (doubleTapTimeout >> 16), (android.os.Process.myPid() >> 22) + 264, (Drawable.resolveOpacity(0, 0)) + 41)).getMethod("getHqSiteId", new Class[]{Map.class, RequestBody.class}).invoke(obj, new Object[]{baseUrlHeaders, create});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            call.enqueue(new PinConfirmCallback(this.errorHandler, loader, this.cryptoLibrary.getPinOperations()));
            int i = opaqueState + 61;
            opaqueCounter = i % 128;
            if ((i % 2 != 0 ? 30 : branchMarker) != 30) {
                try {
                    int quotient = 67 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string by XOR-ing it with the static key
    private static String decryptString(String encoded, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The loop writes the shared XorCipherState index and offset fields, so the lock keeps two
        // concurrent decodes from overwriting each other's position.
        synchronized (XorCipherState.lock) {
            char[] buffer = XorCipherState.prepare(decodeKey, chars, length);
            // The first four buffer chars serve only as mixing values and are never returned;
            // decoding starts at index 4.
            XorCipherState.index = 4;
            while (true) {
                int position = XorCipherState.index;
                if (position >= buffer.length) {
                    // The result is the buffer minus its first four chars, so a buffer of length 4
                    // gives an empty string.
                    return new String(buffer, 4, buffer.length - 4);
                }
                position -= 4;
                XorCipherState.offset = position;
                int current = XorCipherState.index;
                // Each char is XORed with one of the first four chars, chosen by index modulo 4,
                // and with its offset from index 4 times the key, truncated to a char. For index
                // 5, that means buffer[1] and 1 * decodeKey.
                buffer[current] = (char) (buffer[current] ^ buffer[current % 4] ^ XorCipherState.offset * decodeKey);
                XorCipherState.index++;
            }
        }
    }

    static void initDecodeKey() {
        decodeKey = 2298460905777379343L;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable passes through unchanged without
        // a throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    public interface ChangePinListener {
        void onCancel();

        void onFailure();

        void onSuccess(Bundle bundle);
    }

    /**
     * Outcome callbacks for fetchBaseUrl, handed to SecureResponseHandler; the implementation in
     * resetPin treats onError the same as onConnected.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onError();
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * A PIN reset request's outcome, as {@link PinResetManager} reports it.
     */
    public interface ResetRequest {
        void onComplete();

        void onNetworkError();
    }
}
