/*
 * Drives a PIN registration screen. start clears the PIN pad. onPinChanged sends the first entry
 * to onPinEntered, which keeps it and asks for confirmation, and sends the second to
 * onPinConfirmed, which on a match shows progress and queues a DomainFetchCallback request.
 * startSession and onSigned build callback chains and pass them, with tenantSession, to methods of
 * a delegate object called through reflection; results come back through the interface methods
 * this class implements. onCompleted, onFieldsLoaded, showFields and onSuccess all lead to
 * prepareSession, which registers the push token, closes the screen and stores appId.
 */
package com.lannono.sdk.internal;

import android.graphics.ImageFormat;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.ids.StringRes2;

import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;
import com.lannono.sdk.model.SignedData;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class AuthPresenter extends BaseCallbackPresenter implements DeviceRegistrationHandler.RegistrationScreen, KeyDerivationSession.ErrorCallback, ProfileView, KeyStorePinPresenter.PinValidationCallback {
    /**
     * Key mixed into every character by xorDecode; initXorKey sets it before the static decode
     * runs.
     */
    private static long xorKey;
    /**
     * stateIndex and stateCount are static counters shared by all instances. Each update takes a
     * non-negative sum modulo 128, so both stay between 0 and 127.
     */
    private static int stateIndex = 0;
    private static final String className;
    private static String siteKey;
    private static int stateCount = 1;

    static {
        // Must run first: the siteKey line calls xorDecode, which reads xorKey, and xorKey would
        // otherwise still hold its default of 0.
        initXorKey();
        // Together with siteKey, this builds the tenantSession tag that both reflective calls
        // receive.
        className = AuthPresenter.class.getCanonicalName();
        siteKey = xorDecode("", (ViewConfiguration.getTouchSlop() >> 8) + 59663).intern();
        int next = stateIndex + 113;
        stateCount = next % 128;
        if (next % 2 == 0) {
            ((AuthPresenter) null).hashCode();
        }
    }

    /**
     * Contract the screen implements. Every view call the presenter makes is void, so it only
     * pushes state to the view and never reads any back.
     */
    public interface SessionView extends BaseCallbackPresenter.Host {
        /**
         * Receives the ID and value of the first profile field whose status is NOT_VALIDATED, as
         * picked in onProfileLoaded.
         */
        void showField(String FieldID, String verificationCode);
        @Override
        void hideProgress();
        void clearPinInput();
        void showPinConfirmation();
        void showProgress();

        void showError(int messageRes);

        void showError(String message);

        void showError(int titleRes, int messageRes);

        void showGenericError();

        /** The device is registered: the registration screen closes. */
        void finishSession();

        void onLogEnabled();

        void onApiError(String code, String message);

        void onGenericError();

        void onDefaultError();
    }

    /** The registration starts with an empty PIN entry. */
    @Override
    public final void start() {
        view.clearPinInput();
    }

    /**
     * Stores the first entry. While it is null, onPinChanged treats the next pad entry as a first
     * entry; otherwise it treats it as the confirmation.
     */
    private char[] pin;
    /**
     * Passed as the second argument to both delegate methods called through reflection.
     */
    private SessionTag tenantSession = new SessionTag(
            AuthPresenter.className,
            AuthPresenter.siteKey
    );

    /**
     * Wraps this presenter as a profile listener and is handed to each ProfilePresenter built in
     * onSigned.
     */
    private ProfileListenerAdapter deviceSession = new ProfileListenerAdapter(this);
    private final SessionView view;
    private final ErrorHandler resultHandler;
    private final RequestQueue requestQueue;
    private final SignedRequestCodec codec;
    private final String appId;
    private final SignedData signedData;
    /**
     * Typed as a plain Object: its methods are reached only through reflection in dispatchRequest
     * and onSigned. It is also passed to PushFilter.registerToken.
     */
    private final Object delegate;
    private final HashVerifier hashVerifier;
    private final StateManager stateManager;

    /**
     * Parameters are stored under other names: validator becomes codec, challenge becomes
     * signedData, presenter becomes delegate, verifier becomes hashVerifier and storage becomes
     * stateManager.
     */
    public AuthPresenter(SessionView view,
                         ErrorHandler handler,
                         RequestQueue queue,
                         SignedRequestCodec validator,
                         String appId,
                         SignedData challenge,
                         Object presenter,
                         HashVerifier verifier, StateManager storage) {
        super(view);
        this.view = view;
        this.resultHandler = handler;
        this.requestQueue = queue;
        this.codec = validator;
        this.appId = appId;
        this.signedData = challenge;
        this.delegate = presenter;
        this.hashVerifier = verifier;
        this.stateManager = storage;
    }

    /**
     * Final step of a successful registration, called from onCompleted, onFieldsLoaded and
     * onSuccess. In this order, it registers the push token with the delegate, hides progress,
     * closes the screen and stores appId through stateManager.
     */
    private void prepareSession() {
        int next = stateCount + 89;
        stateIndex = next % 128;
        applyPushFilter();
        view.hideProgress();
        view.finishSession();
        stateManager.storeKey(appId);
        int after = stateIndex + 79;
        stateCount = after % 128;
        if (after % 2 == 0) {
            ((AuthPresenter) null).hashCode();
        }
    }

    /**
     * Its only caller is prepareSession; it passes the delegate to PushFilter.registerToken.
     */
    private void applyPushFilter() {
        int next = stateCount + 29;
        stateIndex = next % 128;
        PushFilter.registerToken(delegate);
        int after = stateIndex + 87;
        stateCount = after % 128;
        if (after % 2 == 0) {
            int quotient = 36 / 0;
        }
    }

    /**
     * Clears only the on-screen input. Unlike a mismatch in onPinConfirmed, it keeps the stored
     * pin, so the next entry still counts as a confirmation.
     */
    @Override
    public final void resetPinEntry() {
        int next = stateCount + 91;
        stateIndex = next % 128;
        view.clearPinInput();
        if (next % 2 != 0) {
            ((AuthPresenter) null).hashCode();
        }
    }

    /**
     * Shows the error by resource ID and leaves the progress indicator as it is.
     */
    @Override
    public final void onFailure(int resId) {
        int next = stateIndex + 71;
        stateCount = next % 128;
        view.showError(resId);
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Reports completion, which ends the registration through prepareSession.
     */
    @Override
    public final void onCompleted() {
        int next = stateCount + 13;
        stateIndex = next % 128;
        prepareSession();
        int after = stateCount + 29;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Replaces pin with whatever CharArrayUtils.wipe returns, so that return value decides whether
     * onPinChanged next sees a first entry.
     */
    public final void refreshPin() {
        int next = stateIndex + 21;
        stateCount = next % 128;
        pin = CharArrayUtils.wipe(pin);
        int after = stateCount + 33;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Shows the message as given. Unlike onRequestFailed, it does not check for empty text.
     */
    @Override
    public final void onErrorMessage(String msg) {
        int next = stateIndex + 69;
        stateCount = next % 128;
        view.showError(msg);
        if (next % 2 == 0) {
            int quotient = 90 / 0;
        }
        int after = stateIndex + 11;
        stateCount = after % 128;
    }

    /**
     * Shows the ID and value of the first field whose status is NOT_VALIDATED. For example, fields
     * [A: VALIDATED, B: NOT_VALIDATED, ID "x", value "123"] end in showField("x", "123"). Progress
     * is hidden on every path.
     */
    @Override
    public final void onProfileLoaded(Profile profile) {
        int next = stateIndex + 73;
        stateCount = next % 128;
        if (next % 2 == 0) {
            int quotient = 60 / 0;
        }
        // A null profile gets the generic error and an early return, so progress must be hidden
        // here as well.
        if (profile == null) {
            view.showGenericError();
            view.hideProgress();
            return;
        }

        Iterator<Field> it = profile.getFields().iterator();
        int step = stateCount + 69;
        stateIndex = step % 128;
        while (true) {
            String fieldName;
            String fieldValue;
            // No matching field is left, so both values stay null and the check below falls
            // through to the generic error.
            if (!it.hasNext()) {
                fieldName = null;
                fieldValue = null;
            } else {
                int pick = stateIndex + 107;
                stateCount = pick % 128;
                Field field = it.next();
                long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int timeoutSign = keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1;
                int key = pick % 2 == 0 ? 35850 - timeoutSign : timeoutSign + 35850;
                // Only fields whose validation status matches the expected one are used
                if (!"NOT_VALIDATED".equals(field.getValidationStatus())) {
                    // Skips fields in any other status, including a null status, because equals is
                    // called on the constant.
                    continue;
                }
                fieldName = field.getFieldID();
                fieldValue = field.getValue();
            }
            // The first matching field decides the result: an empty ID or value shows the generic
            // error instead of moving on to later fields.
            if (!TextUtils.isEmpty(fieldName)) {
                int check = stateCount + 53;
                stateIndex = check % 128;
                if (check % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                if (!TextUtils.isEmpty(fieldValue)) {
                    view.showField(fieldName, fieldValue);
                    break;
                }
            }
            view.showGenericError();
            break;
        }
        view.hideProgress();
    }

    @Override
    public final void onFieldsLoaded(List<Field> list) {
        int next = stateCount + 99;
        stateIndex = next % 128;
        boolean odd = next % 2 != 0;
        prepareSession();
        if (odd) {
            int length = ((Object[]) null).length;
        }
        int after = stateIndex + 9;
        stateCount = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void onPinConfirmed(char[] pin) {
        int next = stateIndex + 11;
        stateCount = next % 128;
        if (!Arrays.equals(this.pin, pin)) {
            view.showError(StringRes2.PIN_MISMATCH_TITLE, StringRes2.PIN_MISMATCH_MESSAGE);
            // On a mismatch, the stored entry is wiped and the pad is cleared before returning.
            this.pin = CharArrayUtils.wipe(this.pin);
            view.clearPinInput();
            return;
        }
        int matched = stateIndex + 125;
        stateCount = matched % 128;
        // The request receives the stored array, not the confirmation, and neither array is wiped
        // here.
        fetchDomain(signedData, this.pin);
        int after = stateCount + 59;
        stateIndex = after % 128;
    }

    /** The verified fields: the registration is done. */
    @Override
    public final void showFields(List<Field> fields) {
        onFieldsLoaded(fields);
    }

    /** A new PIN from a KeyDerivationSession pad: the first entry, then its confirmation. */
    @Override
    public final void onPinChanged(char[] newPin) {
        if (pin == null) {
            onPinEntered(newPin);
        } else {
            onPinConfirmed(newPin);
        }
    }

    @Override
    public final void onSuccess() {
        prepareSession();
    }

    @Override
    public final void onError() {
        view.hideProgress();
        view.showGenericError();
    }

    /**
     * Forwards to the view; nothing else here reacts to enabled logging.
     */
    public final void logEnabled() {
        int next = stateIndex + 5;
        stateCount = next % 128;
        view.onLogEnabled();
        int after = stateIndex + 39;
        stateCount = after % 128;
    }

    /**
     * Shows progress, then queues a QueuedRequest that holds the queue itself and a
     * DomainFetchCallback. That callback carries the signed data, the confirmed PIN and this
     * presenter for the result.
     */
    private void fetchDomain(SignedData signedData, char[] pin) {
        view.showProgress();
        DomainFetchCallback callback = new DomainFetchCallback(signedData, pin, this);
        requestQueue.submit(new QueuedRequest(requestQueue, callback));
        int next = stateCount + 69;
        stateIndex = next % 128;
    }

    @Override
    public final void onPinEntered(char[] pin) {
        int next = stateCount + 69;
        stateIndex = next % 128;
        this.pin = pin;
        view.showPinConfirmation();
        if (next % 2 != 0) {
            ((AuthPresenter) null).hashCode();
        }
        int after = stateCount + 121;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            int quotient = 29 / 0;
        }
    }

    @Override
    public final void showError(int resId) {
        int next = stateCount + 69;
        stateIndex = next % 128;
        view.showError(resId);
        int after = stateCount + 5;
        stateIndex = after % 128;
    }

    /**
     * Uses the current pin field, which is null if no first entry has been made yet.
     */
    public final void startSession() {
        int next = stateCount + 29;
        stateIndex = next % 128;
        view.showProgress();
        dispatchRequest(signedData, pin);
        int after = stateCount + 13;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            int quotient = 21 / 0;
        }
    }

    /**
     * Builds a SessionStartCallback and has the delegate run the method named below with that
     * callback and tenantSession. The method's class comes from ReflectiveBootstrap.resolve, and
     * any failure is rethrown unchecked.
     */
    private void dispatchRequest(SignedData signedData, char[] pin) {
        try {
            SessionStartCallback sessionCallback = new SessionStartCallback(signedData, pin, this);
            Object presenter = delegate;
            SessionTag session = tenantSession;
            try {
                // Argument order must match the parameter types looked up below: the callback
                // first, then the SessionTag.
                Object[] args = new Object[2];
                args[1] = session;
                args[0] = sessionCallback;
                // Resolves the delegate's class and invokes the method on it reflectively
                ((Class<?>) ReflectiveBootstrap.resolve((char) (42331 - ImageFormat.getBitsPerPixel(0)),
                        TextUtils.getOffsetAfter("", 0) + 74, 32 - (KeyEvent.getMaxKeyCode() >> 16)))
                        .getMethod("getMinervaBaseUrl", DomainCallback.class, SessionTag.class).invoke(presenter, args);
            } catch (Throwable t) {
                // Method.invoke wraps the called method's exception in an
                // InvocationTargetException, so throwing its cause surfaces the delegate's own
                // exception. Any other throwable that has a cause is unwrapped the same way.
                Throwable cause = t.getCause();
                if (cause != null) throw cause;
                throw t;
            }
            int next = stateIndex + 25;
            stateCount = next % 128;
        } catch (Throwable t) {
            // Passes checked and unchecked throwables on without declaring them.
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public final void onRequestFailed(String title) {
        view.hideProgress();
        if (TextUtils.isEmpty(title)) {
            int next = stateCount + 7;
            stateIndex = next % 128;
            view.showGenericError();
            return;
        }
        view.showError(title);
        int next = stateCount + 65;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void onSigned(SignedData signedData, char[] pin) {
        try {
            ProfilePresenter profileCallback = new ProfilePresenter(requestQueue, resultHandler, signedData, deviceSession, this);
            ChallengeResponseHandler responseCallback = new ChallengeResponseHandler(resultHandler, hashVerifier, requestQueue, codec, profileCallback, this);
            RetryErrorCallback retryCallback = new RetryErrorCallback(codec, pin, responseCallback, this);
            Object presenter = delegate;
            SessionTag session = tenantSession;

            try {
                Object[] args = new Object[2];
                args[1] = session;
                args[0] = retryCallback;
                char classKey = (char) (View.MeasureSpec.getMode(0) + 42332);
                long cpuTime = Process.getElapsedCpuTime();
                // Resolves the delegate's class and invokes the method on it reflectively
                ((Class<?>) ReflectiveBootstrap.resolve(classKey, (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 73,
                        View.combineMeasuredStates(0, 0) + 32))
                        .getMethod("AppCore", DomainCallback.class, SessionTag.class).invoke(presenter, args);
            } catch (Throwable t) {
                // Unwraps exceptions the same way dispatchRequest does.
                Throwable cause = t.getCause();
                if (cause != null) throw cause;
                throw t;
            }

            int next = stateCount + 21;
            stateIndex = next % 128;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The generic cast is erased at runtime, so any throwable is rethrown as it is without a
     * throws clause. The RuntimeException return type lets callers write throw, which satisfies
     * flow analysis. The method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    // XOR-decodes the characters with a key that depends on each position
    private static String xorDecode(String str, int key) {
        // str must not be null: a null input leaves data null, and data.length then throws.
        char[] data = str != null ? str.toCharArray() : null;
        // XorState holds the key and position in static fields, so the lock stops concurrent
        // decodes from mixing them.
        synchronized (XorState.lock) {
            XorState.key = key;
            char[] result = new char[data.length];
            XorState.position = 0;
            while (XorState.position < data.length) {
                int stateKey = XorState.key;
                int index = XorState.position;
                // Each character is XORed with xorKey ^ (key * index) and cut to 16 bits. At index
                // 0 the mask is just xorKey; the int product is sign-extended when it is mixed
                // with the long key.
                int keyPart = stateKey * index;
                long mixed = xorKey ^ keyPart;
                result[index] = (char) (mixed ^ data[index]);
                XorState.position++;
            }
            return new String(result);
        }
    }

    /**
     * Called from the static initializer before any decode runs.
     */
    static void initXorKey() {
        xorKey = 3279026054291647983L;
    }
}
