/*
 * Drives the approval of a pending transaction. bindApproval stores the view and TransactionData,
 * then calls invoke, which checks connectivity and reflectively calls the proxied target with an
 * ApprovalResultHandler, the base URL, the pending transaction and caller info. When that handler
 * succeeds, it copies the decision, keys and session id into this runner's fields, fills
 * sessionMap and calls startTask. startTask picks a key and runs a TransactionResponseTask with
 * this runner as callback. onResult then sends the decision through a sendDecision call resolved
 * at run time and enqueues it with an ApprovalCallback, and a StringDecoder2 failure leads to one
 * reload through callMinervaBaseUrl.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.app.R;
import com.google.gson.Gson;

import com.lannono.core.AppCore;
import com.lannono.core.callback.TransactionLoadingCallback;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.cryptolib.CryptoLibrary;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Manages loading, approving, and managing of transaction.
 */
public class TaskRunner extends ReflectiveProxy implements TransactionLoadingCallback, ApprovalCallback.ApprovalListener {

    /**
     * Final-field holder for one approval request. The arrays are stored and returned as the same
     * references, so callers share them. ApprovalResultHandler uses its sessionId as the decision
     * status (sdkId) that keys sessionMap, and a non-null keyChars turns on the session-reset
     * path.
     */
    public static final class TransactionData {
        private final CipherSpec transaction;
        private final byte[] keyBytes;
        private final String sessionId;
        private final String baseUrl;
        private final char[] keyChars;

        TransactionData(CipherSpec transaction, byte[] keyBytes, String sessionId, String baseUrl, char[] keyChars) {
            this.transaction = transaction;
            this.keyBytes = keyBytes;
            this.sessionId = sessionId;
            this.baseUrl = baseUrl;
            this.keyChars = keyChars;
        }

        final String getSessionId() {
            return sessionId;
        }

        public final String getBaseUrl() {
            return baseUrl;
        }

        public final CipherSpec getTransaction() {
            return transaction;
        }

        public final char[] getKeyChars() {
            return keyChars;
        }

        final byte[] getKeyBytes() {
            return keyBytes;
        }
    }

    /**
     * UI callbacks the runner reports to. Every call site in this class first checks that a view
     * is bound, so after clearView these calls are skipped.
     */
    public interface TransactionView {

        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void onApproved();

        void onDenied();

        void onReportFraud();

        void onRetry();

        void onClosed();
    }

    private static final String TAG = TaskRunner.class.getCanonicalName();

    static {
        initKeys();
    }
    private static final int APP_ID = 1;
    private static final String CERT_HASH = null;
    /**
     * Set by initKeys in the first static block. These fields have no initializers, so their later
     * position in the class does not reset the values.
     */
    private static long xorSeed;
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * Assigned once in the closing static block and passed as the host name when bindApproval
     * calls invoke.
     */
    private static String certHostName;
    private static final int SUCCESS_CODE = 3;

    /**
     * Session id from the approval listener or from StringDecoder.onKeyAvailable. startTask hands
     * it to TransactionResponseTask through SessionHelper.valueOrDefault.
     */
    protected String sessionId;

    private final Gson requestSerializer;
    private final OrgUserSource orgUserSource;
    private final ApiClientFactory apiClientFactory;
    private final ErrorHandler errorHandler;
    private final HashVerifier hashVerifier;
    private final Gson responseSerializer;
    private final CryptoLibrary cryptoLibrary;
    private final CertHashChecker certHashChecker;
    private final Resources resources;
    private final NetworkHelper networkHelper;

    /**
     * Maps a decision status to three keys: index 0 for PIN, index 1 without PIN, index 2 for PIN
     * with biometrics. registerStrings fills it, so resolveKey throws until
     * ApprovalResultHandler.onSuccess has run.
     */
    private final HashMap<String, String[]> sessionMap = new HashMap<String, String[]>();

    /**
     * Set by bindApproval before invoke reads it; invoke dereferences it without a null check.
     */
    TransactionData transactionData;
    /**
     * keyChars of the bound request. ApprovalCallback always receives it, while startTask passes
     * it to the task only on the multiple path.
     */
    private char[] sdkVersion;
    private byte[] sdkBytes;
    /**
     * Key chosen by startTask. onResult turns it into request headers, so startTask must run
     * before onResult.
     */
    private String settings;
    /**
     * The request's CipherSpec, set by both invoke and onSuccess; pendingTransaction reads it.
     */
    private CipherSpec deviceSession;
    /**
     * Decision status, compared with DENIED and REPORT_FRAUD and used as the sessionMap key.
     */
    private String sdkId;
    private TransactionView view;
    private boolean resetDeviceSession;
    /**
     * Counts reloads made by retryOrFinish. Starting at 0 it allows one reload, and nothing in
     * this class resets it.
     */
    private int retryCount = 0;
    private int responseFailedMessage;
    /**
     * Passed to the reload in callMinervaBaseUrl. Its callbacks either restart startTask or end
     * the flow with a message.
     */
    private final CipherProvider cipherProvider = new StringDecoder();

    /**
     * Listener passed to invoke for one TransactionData. Success starts the send. The failure,
     * offline and error callbacks each run the base class first, then show the response-failed
     * message if a view is bound.
     */
    final class ApprovalResultHandler extends DefaultSdkListener {
        private final TransactionData data;

        ApprovalResultHandler(TransactionData transactionData) {
            super(null);
            this.data = transactionData;
        }

        private void registerStrings(){
            // Row order follows resolveKey's indexes. DENIED and REPORT_FRAUD repeat one key in
            // all three slots, so their key does not depend on the PIN or biometric mode.
            sessionMap.put("APPROVED", new String[]{"APPROVED_WITH_MK", "APPROVE_WITH_SESSION_KEY", "APPROVE_WITH_BIO_FINGER"});
            sessionMap.put("DENIED", new String[]{"DENIED_WITH_SESSION_KEY", "DENIED_WITH_SESSION_KEY", "DENIED_WITH_SESSION_KEY"});
            sessionMap.put("REPORT_FRAUD", new String[]{"REPORT_FRAUD_WITH_SESSION_KEY", "REPORT_FRAUD_WITH_SESSION_KEY", "REPORT_FRAUD_WITH_SESSION_KEY"});
        }

        private void notifyView() {
            if (view != null)
                view.showMessage(resources.getString(R.string.transaction_response_failed));
        }

        /**
         * Copies the request into the runner's fields before startTask, which reads sessionId,
         * sdkId, deviceSession, sdkVersion, sdkBytes and resetDeviceSession. The map must also be
         * filled first, or resolveKey throws.
         */
        @Override
        public final void onSuccess(String sessionId, String accountName) throws ObfuscatedStringBase {
            super.onSuccess(sessionId, accountName);

            final byte[] keyBytes = data.getKeyBytes();
            final char[] keyChars = data.getKeyChars();
            final CipherSpec transaction = data.getTransaction();
            final String dataSessionId = data.getSessionId();

            TaskRunner.this.sessionId = sessionId;
            // Example: an APPROVED request with PIN required and keyChars present makes resolveKey
            // return keys[0], and startTask passes keyChars to the task.
            TaskRunner.this.resetDeviceSession = keyChars != null;
            TaskRunner.this.sdkId = dataSessionId;
            TaskRunner.this.deviceSession = transaction;
            TaskRunner.this.sdkVersion = keyChars;
            TaskRunner.this.sdkBytes = keyBytes;
            registerStrings();  // We need to initialize local map
            showProgress();
            startTask();
        }

        @Override
        public final void onFailure() {
            super.onFailure();
            notifyView();
        }

        @Override
        public final void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            notifyView();
        }

        @Override
        public final void onError(Exception ex) {
            super.onError(ex);
            notifyView();
        }
    }

    /**
     * proxy goes to the ReflectiveProxy constructor. The inherited target field is what invoke and
     * callMinervaBaseUrl call into.
     */
    public TaskRunner(OrgUserSource orgUserSource,
                      Object proxy,
                      ErrorHandler errorHandler,
                      ApiClientFactory apiClientFactory,
                      HashVerifier hashVerifier,
                      Gson requestSerializer,
                      Gson responseSerializer,
                      CryptoLibrary cryptoLibrary,
                      Resources resources,
                      NetworkHelper networkHelper,
                      CertHashChecker certHashChecker) {
        super(proxy);
        this.orgUserSource = orgUserSource;
        this.errorHandler = errorHandler;
        this.apiClientFactory = apiClientFactory;
        this.hashVerifier = hashVerifier;
        this.requestSerializer = requestSerializer;
        this.responseSerializer = responseSerializer;
        this.cryptoLibrary = cryptoLibrary;
        this.resources = resources;
        this.networkHelper = networkHelper;
        this.certHashChecker = certHashChecker;
        // Message shown when the single reload is used up or when the key provider reports an
        // error.
        responseFailedMessage = R.string.transaction_response_failed;
    }

    /**
     * view and transactionData must be set before invoke, which reads transactionData at once. The
     * tag, TAG plus a decodeB result, travels with certHostName into CallerInfo.
     */
    void bindApproval(final TransactionData data, final TransactionView thisView) {
        view = thisView;
        transactionData = data;

        final DomainCallback approvalListener = new ApprovalResultHandler(data);
        final String tag = TAG + ": "
                + decodeB("", 28387 - View.MeasureSpec.getMode(0)).intern();
        invoke(approvalListener, tag, certHostName, data.getBaseUrl());
    }

    @Override
    public void onRestricted() {

        if (view != null) {

            view.onReportFraud();
        } else
            decodeB("",
                    TextUtils.indexOf("", '0', 0, 0) + 108).intern();
    }

    private void reportError(String error) {

        onError(error);
    }

    /**
     * Callbacks still arriving from the task or the network call then skip every view update.
     */
    void clearView() {

        view = null;
    }

    private void showMessageRes(int stringResId) {

        reportError(resources.getString(stringResId));
    }

    private void showProgress() {

        // Shows the shared progress indicator under the TRANSACTION key before the background task
        // starts.
        ProgressIndicator.Factory.getInstance().show("TRANSACTION");
    }

    /**
     * With retryCount at 0 it reloads through callMinervaBaseUrl and counts the attempt. On any
     * later call it calls onComplete and shows the response-failed message. Example: the first
     * decode error reloads, and the second ends the flow.
     */
    private void retryOrFinish() {

        if (!(retryCount <= 0)) {
            onComplete();
            showMessageRes(responseFailedMessage);
            return;
        }
        callMinervaBaseUrl();
        // The count rises only after the call returns, so if callMinervaBaseUrl throws, the next
        // failure may reload again.
        ++retryCount;
    }

    /**
     * Reached from onDecodeError. A reload runs only while the app is in the foreground; otherwise
     * the flow ends with the generic error message.
     */
    private void resetSession() {

        if (AppCore.isAppInForeground()) {
            retryOrFinish();
            return;
        }
        onComplete();
        handleLoadError();
    }

    /**
     * Calls a getMinervaBaseUrl method, on a class resolved at run time, with the current
     * sessionId and cipherProvider. If the provider's onKeyAvailable is called, it stores the new
     * id and reruns startTask.
     */
    private void callMinervaBaseUrl() {
        try {
            Object target = this.target;
            String id = sessionId;
            CipherProvider provider = this.cipherProvider;
            // Resolves the hidden class and invokes its method reflectively.
            try {
                Object[] args = new Object[2];
                args[1] = provider;
                args[0] = id;
                ((Class) ReflectiveBootstrap.resolve((char) (AndroidCharacter.getMirror('0') + 42284),
                        (android.os.Process.myTid() >> 22) + 74, View.resolveSizeAndState(0, 0, 0) + 32))
                        .getMethod("getMinervaBaseUrl", String.class, CipherProvider.class).invoke(target, args);
            } catch (Throwable e) {
                // Reflection wraps the target's exception in InvocationTargetException, so
                // rethrowing the cause gives callers the target's own exception. A lookup failure
                // that has no cause is rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            // sneakyThrow lets checked exceptions leave a method that declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Never returns null. A missing deviceSession or pending response yields a fresh
     * PendingTransactionResponse, so invoke and onResult use the result without checks.
     */
    private PendingTransactionResponse pendingTransaction() {
        if (deviceSession == null || deviceSession.getPendingTransactionResponse() == null)
            return new PendingTransactionResponse();
        return deviceSession.getPendingTransactionResponse();
    }

    /**
     * Only a hidden transaction with a non-null id sends that id; every other case sends an empty
     * id.
     */
    private String transactionIdOf(PendingTransactionResponse trf) {
        if (!trf.isHiddenTransaction() || trf.getTransactionId() == null)
            return "";
        return trf.getTransactionId();
    }

    private void handleLoadError() {

        reportError(
                resources.getString(R.string.cs_error_something_went_wrong));
    }

    @Override
    public void onUnauthorized() {

        if (view == null) {
            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            decodeB("",
                    (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 48989)
                    .intern();
            return;
        }
        view.hideLoading();
    }

    @Override
    public void onComplete() {

        // The retry and error paths call this when the flow ends, and it calls showLoading on the
        // bound view.
        if (view != null)
            view.showLoading();
    }

    /**
     * Returns early when no deviceSession is set. resolveKey reads sessionMap, so registerStrings
     * must already have run. The chosen key is kept in settings for onResult.
     */
    private void startTask() {
        if (deviceSession == null) {
            decodeB("",
                    (ViewConfiguration.getScrollBarSize() >> 8) + 9781).intern();
            return;

        }
        // keyChars reach the task only when PIN is required, the reset flag is set and the
        // decision is neither DENIED nor REPORT_FRAUD. Example: DENIED with PIN and keyChars
        // present still passes null.
        final boolean multiple = deviceSession.isPinRequired() && resetDeviceSession
                && !"DENIED".equals(sdkId)
                && !"REPORT_FRAUD".equals(sdkId);

        final String dataSessionId = SessionHelper.valueOrDefault(sessionId);
        final String key = resolveKey(sdkId, deviceSession.isPinRequired(), deviceSession.isBioFingerAllowed(), resetDeviceSession);
        this.settings = key;  // Save the key for following operations.
        // AsyncTask.execute must be called on the main thread, and a task instance can run only
        // once, so each start builds a new task with the decryptor and this runner as callback.
        AsyncTask<Void, Void, String> asyncTask = new TransactionResponseTask(requestSerializer, orgUserSource,
                sdkId, deviceSession, dataSessionId, cryptoLibrary.getTransactionDecryptor(), multiple ? sdkVersion : null, sdkBytes, this);

        asyncTask.execute();
    }

    // Picks the key: PIN with session reset first, then PIN with biometrics third, then PIN first,
    // otherwise the second key.
    private String resolveKey(String code, boolean pinRequired, boolean biometricsRequired, boolean resetSession) {
        // Throws IllegalStateException for any status other than the three registered ones, or
        // before registerStrings runs. Example: APPROVED with PIN and biometrics but no reset
        // skips the first branch and returns APPROVE_WITH_BIO_FINGER. Without PIN it returns
        // APPROVE_WITH_SESSION_KEY.
        final String[] keys = sessionMap.get(code);
        if (keys == null || keys.length < 3)
            throw (new IllegalStateException("No approval keys for the status " + code));
        if (pinRequired)
            if (resetSession)
                return keys[0];
        if (pinRequired)
            if (biometricsRequired)
                return keys[2];
        return pinRequired ? keys[0] : keys[1];
    }

    /**
     * Without a connection the listener gets onNetworkUnavailable and nothing else runs. Otherwise
     * deviceSession is refreshed from transactionData, so pendingTransaction reads the bound
     * request. The target then gets the listener, base URL, pending transaction and caller info in
     * that order.
     */
    @Override
    public void invoke(DomainCallback listener, String tag, String hostName, String baseUrl) {
        try {
            if (!networkHelper.isOnline()) {
                listener.onNetworkUnavailable();
                return;
            }
            // CallerInfo carries this class's simple name plus the tag and host name passed in.
            CallerInfo callerInfo = new CallerInfo(getClass().getSimpleName(), tag, hostName);
            deviceSession = transactionData.getTransaction();
            Object target = this.target;
            PendingTransactionResponse pending = pendingTransaction();
            // Resolves the hidden class and invokes its method reflectively.
            try {
                Object[] args = new Object[4];
                args[3] = callerInfo;
                args[2] = pending;
                args[1] = baseUrl;
                args[0] = listener;
                ((Class) ReflectiveBootstrap.resolve((char) (42332 - TextUtils.indexOf("", "")),
                        android.os.Process.getGidForName("") + 75, 32 - TextUtils.getCapsMode("", 0, 0)))
                        .getMethod("getSharedPreferences", DomainCallback.class, String.class, PendingTransactionResponse.class,
                        CallerInfo.class).invoke(target, args);
            } catch (Throwable e) {
                // Same unwrapping as in callMinervaBaseUrl, so the target's own exception reaches
                // sneakyThrow.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** The signed answer is ready (TransactionResponseTask): it is posted to the site of the transaction. */
    @Override
    public void onResult(String sessionId, String accountName) {
        try {
            try {
                final PendingTransactionResponse trf = pendingTransaction();
                // The service is built for the pending transaction's instance URL. sendDecision,
                // resolved at run time, receives the transaction id, the sessionId argument and
                // headers built from settings.
                final Object apiAnalytics = apiClientFactory.createTransactionService(trf.getInstanceUrl());
                // ApprovalCallback receives this runner, which implements
                // ApprovalCallback.ApprovalListener, along with the key chars, account name and
                // decision status.
                final ApprovalCallback handler = new ApprovalCallback(this, errorHandler, sdkVersion,
                        accountName, hashVerifier, sdkId, cryptoLibrary.getCipher(), responseSerializer, resources);
                final String transactionIdOf = transactionIdOf(trf);
                final Map<String, String> headers = CertHashChecker.createKeyHeaders(settings);
                Call loader;
                // Resolves the hidden class and invokes its method reflectively.
                try {
                    Object[] args = new Object[3];
                    args[2] = headers;
                    args[1] = sessionId;
                    args[0] = transactionIdOf;
                    loader = (Call) ((Class) ReflectiveBootstrap.resolve((char) (TextUtils.getOffsetAfter("", 0) + 65291),
                            (ViewConfiguration.getPressedStateDuration() >> 16) + 345,
                            41 - TextUtils.getTrimmedLength("")))
                            .getMethod("sendDecision", String.class, String.class, Map.class).invoke(apiAnalytics, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Retrofit's enqueue sends the request asynchronously and reports the outcome to
                // the handler.
                loader.enqueue(handler);
            } catch (StringDecoder2 dot) {

                onDecodeError(dot);
            } catch (Exception ex) {

                // Any other failure shows a message through onException and then calls onComplete;
                // no reload happens.
                onException(ex);
                onComplete();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onApproved() {

        if (view != null){

            view.onApproved();
        }
    }

    @Override
    public void onForbidden() {

        // A forbidden outcome is shown as the view's denied state.
        if (view != null) {

            view.onDenied();
        } else {
            float length = PointF.length(0.0F, 0.0F);
            decodeB("",
                    45413 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)).intern();
        }
    }

    @Override
    public void onError(String error) {

        if (view == null) {
            decodeB("",
                    65519 - View.MeasureSpec.getSize(0)).intern();
            return;
        }
        view.showMessage(error);
    }

    @Override
    public void onException(Exception ex) {

        ex.getMessage();
        // An SdkErrorException carries a string resource id in getCode, which showMessageRes
        // displays. Any other exception falls back to the generic message.
        if (ex instanceof SdkErrorException) {
            showMessageRes(((SdkErrorException) ex).getCode());
            return;
        }
        handleLoadError();
    }

    @Override
    public void onDecodeError(Exception ex) {

        new StringBuilder().append(StringDecoder2.class.getSimpleName())
                .append(": ")
                .append(ex.getMessage()).toString();
        // A decode failure goes to resetSession, which may reload once.
        resetSession();
    }

    @Override
    public void onTransactionLoaded() {


    }

    @Override
    public void onTransactionNotAvailable() {


    }

    @Override
    public void onError() {


    }

    /**
     * Reads the input two chars at a time and runs sixteen rounds on each pair, using keyA to keyD
     * and a round value that starts at 0xe390 and drops by 0x9e37 each round. It keeps the first
     * inputSizeHint chars, so the input length must be even and at least inputSizeHint.
     */
    private static String decodeA(String arg, int inputSizeHint) {
        int counter = 0;
        char[] enigma = arg != null ? arg.toCharArray() : null;
        synchronized (DecoderState.getHqSiteId) {
            char[] output = new char[enigma.length];
            DecoderState.getBaseUrl = 0;
            int val = 0xe390;
            char[] chars = new char[2];
            while (DecoderState.getBaseUrl < enigma.length) {
                chars[0] = enigma[DecoderState.getBaseUrl];
                chars[1] = enigma[DecoderState.getBaseUrl + 1];
                // The round value and counter restart for every pair, so each pair decodes
                // independently of the others.
                val = 0xe390;
                counter = 0;
                while (counter < 0x10) {
                    chars[1] -= (chars[0] << 4) + keyC ^ chars[0] + val ^ (chars[0] >>> 5) + keyA;
                    chars[0] -= (chars[1] << 4) + keyB ^ chars[1] + val ^ (chars[1] >>> 5) + keyD;
                    val -= 0x9e37;
                    counter++;
                }
                output[DecoderState.getBaseUrl] = chars[0];
                output[DecoderState.getBaseUrl + 1] = chars[1];
                DecoderState.getBaseUrl += 2;
            }
            return new String(output, 0, inputSizeHint);
        }
    }

    /**
     * Each char is XORed with key times its index and with xorSeed. The long result is cast to
     * char, so only its low 16 bits count. Position and key live in the shared XorState, which is
     * why the loop holds its lock. arg must be non-null.
     */
    private static String decodeB(String arg, int key) {
        char[] enigma = arg != null ? arg.toCharArray() : null;
        synchronized (XorState.lock) {
            XorState.key = key;
            char[] output = new char[enigma.length];
            XorState.index = 0;
            while (XorState.index < enigma.length) {
                output[XorState.index] = (char) (enigma[XorState.index] ^ XorState.key * XorState.index ^ xorSeed);
                XorState.index++;
            }
            return new String(output);
        }
    }

    /**
     * CipherProvider passed to the reload in callMinervaBaseUrl. A new key restarts startTask with
     * the returned session id; an error logs, shows the response-failed message and calls
     * onComplete.
     */
    class StringDecoder implements CipherProvider {
        private static int charOffset = 276;
        private static boolean useByteInput = true;
        private static boolean useCharInput = true;
        private static char[] charTable = {};

        private StringDecoder() {}

        /**
         * Picks one input by the static flags: blob bytes first, then arg chars, then the int
         * array. Each input is read from its end, looked up in charTable at an index offset by
         * key, and lowered by charOffset. Blob bytes are signed, so values above 0x7F add a
         * negative offset to key.
         */
        private static String decode(String arg, int[] inputSizeHint, int key, String blob) {
            char[] enigma = arg != null ? arg.toCharArray() : null;
            byte[] source = blob != null ? blob.getBytes(StandardCharsets.ISO_8859_1) : null;

            synchronized (SessionFlags.lock) {
                char[] outArray = charTable;
                int xorKey = charOffset;
                if (useByteInput) {

                    char[] out = new char[SessionFlags.length = source.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        out[SessionFlags.index] = (char) (outArray[key + source[SessionFlags.length - 1 - SessionFlags.index]] - xorKey);
                        SessionFlags.index += 1;
                    }

                    return new String(out);
                }
                if (useCharInput) {

                    char[] out = new char[SessionFlags.length = enigma.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        out[SessionFlags.index] = (char) (outArray[enigma[SessionFlags.length - 1 - SessionFlags.index] - key] - xorKey);
                        SessionFlags.index += 1;
                    }

                    return new String(out);
                }

                char[] out = new char[SessionFlags.length = inputSizeHint.length];
                SessionFlags.index = 0;
                while (SessionFlags.index < SessionFlags.length) {
                    out[SessionFlags.index] = (char) (outArray[inputSizeHint[SessionFlags.length - 1 - SessionFlags.index] - key] - xorKey);
                    SessionFlags.index += 1;
                }

                return new String(out);
            }
        }

        @Override
        public void onKeyAvailable(String newSessionId, String url) {
            TaskRunner.this.sessionId = newSessionId;
            startTask();
        }

        @Override
        public void onError(String loadTransactionResponse) {
            AppCore.logMessage(decode(null, null, View.resolveSizeAndState(0, 0, 0) + 127, "").intern(),
                    "");
            showMessageRes(responseFailedMessage);
            TaskRunner.this.onComplete();
        }

        @Override
        public void onKeyUnavailable(String error) {
        }
    }

    /**
     * Must run before any decodeA or decodeB call. The first static block calls it, ahead of the
     * last block, which needs xorSeed.
     */
    static void initKeys() {
        keyA = '\ub183';
        keyD = '\ua4a5';
        xorSeed = 2331578401285920759L;
        keyC = '\ud36a';
        keyB = '\u389d';
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to an erased T lets a checked throwable pass without wrapping. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
        // knows the path ends.
        throw (T) thrown;
    }

    static {
        // Static blocks run in textual order, so initKeys has already set xorSeed when this value
        // is computed.
        certHostName = decodeB("",
                KeyEvent.keyCodeFromString("") + 22433).intern();
    }
}
