/*
 * Profiles the device for each SDK configuration that the core config repository emits, and passes
 * one outcome on to the callers waiting for it. profileDevice subscribes to that repository;
 * loadConfig gets a DeviceScanner from the config's hashes and hands it to startRequest, which
 * queues the caller's ResponseCallback in pendingCallbacks. If no chain is active, startRequest
 * builds one: profileObservable supplies a ProfileRequest, fetchServiceConfig asks the scanner for
 * a profile, failures are retried and then mapped by toServiceConfig, and the consumer from
 * createConsumer drains the queue. configDisposable marks the active chain, and that consumer
 * disposes it once the queue is drained.
 */
package com.lannono.sdk.internal;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.network.model.SdkConfig;
import com.lannono.core.util.DeviceUuidFactory;
import com.lannono.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionManager {

    static final int SEED_SHIFT = 2;
    public static String decodedKeyA;
    public static String decodedKeyB;
    // Counters that drive the opaque branch checks in this class
    private static int flowSeed = 1;
    private static int flowState;
    /**
     * Both subscribeOn and observeOn in startRequest use this scheduler, so the profile request
     * and the consumer that answers callbacks both run on it; it is non-final and package-visible,
     * so it can be replaced before startRequest runs.
     */
    Scheduler subscribeScheduler = Schedulers.io();
    /**
     * Every startRequest call adds its callback here before checking for an active chain, so
     * callers that arrive while a request is running share its result; the consumer polls until
     * the queue is empty, removing each callback as it answers it.
     */
    protected final ConcurrentLinkedQueue<ResponseCallback> pendingCallbacks = new ConcurrentLinkedQueue<>();
    private final NetworkHelper networkHelper;
    private final DeviceUuidFactory deviceUuidFactory;
    private final TmErrorMapper tmErrorMapper;
    private static char[] encodedChars;
    private static final String TAG;

    static {
        initEncodedChars();
        TAG = SessionManager.class.getCanonicalName();
        decodedKeyA = "ThreatMetrix session id received";
        // decodedKeyB is the message handleError logs with each error that reaches errorConsumer.
        decodedKeyB = "ThreatMetrix session id request failed";
        int i = flowSeed + 23;
        flowState = i % 128;
        int i2 = i % 2;
    }

    /**
     * Subscription of the active profiling chain; null or disposed lets startRequest build a new
     * one, and the consumer disposes it after answering the queued callbacks, so the next call
     * starts a new chain.
     */
    private Disposable configDisposable;

    public SessionManager(final NetworkHelper networkHelper,
                          final DeviceUuidFactory deviceUuidFactory,
                          final TmErrorMapper tmErrorMapper) {
        this.networkHelper = networkHelper;
        this.deviceUuidFactory = deviceUuidFactory;
        this.tmErrorMapper = tmErrorMapper;
    }

    static String getTag() {
        int i = flowSeed + 125;
        flowState = i % 128;
        int i2 = i % 2;
        String str = TAG;
        int i3 = flowState + 27;
        flowSeed = i3 % 128;
        int i4 = i3 % 2;
        return str;
    }

    /**
     * Static accessors such as this one let the anonymous SingleOnSubscribe and Consumer classes
     * read instance fields through SessionManager.this.
     */
    static TmErrorMapper getTmErrorMapper(SessionManager sessionManager) {
        int i = flowSeed + 71;
        flowState = i % 128;
        boolean z = i % 2 == 0;
        TmErrorMapper tmErrorMapper = sessionManager.tmErrorMapper;
        if (!z) {
            try {
                int i2 = 48 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i3 = flowState + 73;
        flowSeed = i3 % 128;
        if (i3 % 2 != 0) {
            return tmErrorMapper;
        }
        try {
            ((SessionManager) null).superHashCode();
            return tmErrorMapper;
        } catch (Throwable th) {
            throw th;
        }
    }

    static Disposable getConfigDisposable(SessionManager sessionManager) {
        int i = flowSeed + 29;
        flowState = i % 128;
        int i2 = i % 2;
        Disposable disposable = sessionManager.configDisposable;
        int i3 = flowState + 93;
        flowSeed = i3 % 128;
        int i4 = i3 % 2;
        return disposable;
    }

    static NetworkHelper getNetworkHelper(SessionManager sessionManager) {
        int i = flowState + 45;
        flowSeed = i % 128;
        int i2 = i % 2;
        NetworkHelper networkHelper = sessionManager.networkHelper;
        int i3 = flowSeed + 99;
        flowState = i3 % 128;
        if (i3 % 2 == 0) {
            return networkHelper;
        }
        try {
            int length = ((Object[]) null).length;
            return networkHelper;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns a cold Single: nothing runs until subscription, and each subscription, including
     * every retry, runs the body again and issues a new profile request. The
     * ThreatMetrixProfileCallback wraps the emitter, so the result comes through it, either from
     * the scanner or from the notifyFailure calls below.
     */
    protected Single<ServiceConfig> fetchServiceConfig(final DeviceScanner deviceScanner, final ProfileRequest profileRequest, final SessionInfo resultListener) {
        Single d = Single.create(new SingleOnSubscribe<ServiceConfig>() {
            @Override
            public void subscribe(SingleEmitter<ServiceConfig> emitter) {
                final ThreatMetrixProfileCallback threatMetrixProfileCallback = new ThreatMetrixProfileCallback(emitter, resultListener, SessionManager.getTmErrorMapper(SessionManager.this));
                // When offline, no profile is requested and the failure is reported at once with
                // the connection-error status.
                if (!SessionManager.getNetworkHelper(SessionManager.this).isOnline()) {
                    threatMetrixProfileCallback.notifyFailure(ThmStatus.THM_Connection_Error);
                } else {
                    com.threatmetrix.TrustDefender.a_2.a_3 profileHandle = null;
                    try {
                        profileHandle = deviceScanner.requestProfile(profileRequest, threatMetrixProfileCallback);
                    } catch (Exception e) {
                        SessionManager.getTag();
                    }
                    // A non-null handle means the request started; its result arrives later
                    // through the callback, not from this method.
                    if (profileHandle != null) {
                        SessionManager.getTag();
                        new StringBuilder("My session id is ").append(profileHandle.a()).toString();
                    } else {
                        SessionManager.getTag();
                        threatMetrixProfileCallback.notifyFailure(null);
                    }
                }
            }
        });
        int i = flowState + 97;
        flowSeed = i % 128;
        if (i % 2 != 0) {
            return d;
        }
        try {
            ((SessionManager) null).superHashCode();
            return d;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Runs for every config the repository emits; the DeviceScanner for this request comes from
     * AppCore, built from the config's ThreatMetrix hashes.
     */
    private void loadConfig(final ResponseCallback callback, final SessionInfo resultListener, final SdkConfig config) throws Exception {
        int i = flowState + 15;
        flowSeed = i % 128;
        int i2 = i % 2;
        startRequest(AppCore.getThreatMetrixProxy(config.getTmHashes()), callback, resultListener);
        int i3 = flowSeed + 67;
        flowState = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Used by onErrorReturn, so a failure that outlasts the retries becomes a ServiceConfig value
     * and still reaches the success consumer, which then takes its error path.
     */
    private Function<Throwable, ServiceConfig> errorMapper() {
        int i = flowState + 115;
        flowSeed = i % 128;
        Function<Throwable, ServiceConfig> mapper;
        if (i % 2 != 0) {
            mapper = throwable -> toServiceConfig(throwable);
        } else {
            mapper = throwable -> toServiceConfig(throwable);
            try {
                int i2 = 80 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return mapper;
    }

    private Single fetchConfig(final DeviceScanner deviceScanner, final SessionInfo resultListener, final ProfileRequest profileRequest) throws Exception {
        int i = flowState + 113;
        flowSeed = i % 128;
        int i2 = i % 2;
        Single<ServiceConfig> serviceConfig = fetchServiceConfig(deviceScanner, profileRequest, resultListener);
        int i3 = flowSeed + 103;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return serviceConfig;
    }

    /**
     * Entry point: subscribes to the SDK config repository, and each config it emits runs
     * loadConfig, which queues this callback and starts or joins a chain.
     */
    public void profileDevice(final ResponseCallback callback, final SessionInfo resultListener) {
        int i = flowState + 57;
        flowSeed = i % 128;
        int i2 = i % 2;
        AppCore.getSdkConfigRepository().subscribe((config -> loadConfig(callback, resultListener, config)));
        int i3 = flowState + 39;
        flowSeed = i3 % 128;
        if (i3 % 2 != 0) {
            return;
        }
        try {
            int i4 = 2 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * The consumer first calls deviceScanner.scan(), then answers every queued callback with
     * either the config or the error, and finally disposes the chain.
     */
    protected Consumer<ServiceConfig> createConsumer(final DeviceScanner deviceScanner) {
        Consumer consumer = new Consumer() {
            @Override
            public void accept(Object obj) throws Exception {
                handle((ServiceConfig) obj);
            }

            public void handle(ServiceConfig serviceConfig) {
                deviceScanner.scan();
                // A null config selects the failure path, which also covers ServiceConfig values
                // built by toServiceConfig from a failure.
                if (serviceConfig.getConfig() != null) {
                    onSuccess(serviceConfig);
                } else {
                    onError(serviceConfig);
                }
                // configDisposable is assigned only after subscribe returns, so it can still be
                // null here if the chain finishes first; the null check covers that case.
                if (SessionManager.getConfigDisposable(SessionManager.this) != null) {
                    SessionManager.getConfigDisposable(SessionManager.this).dispose();
                }
            }

            private void onError(ServiceConfig serviceConfig) {
                ApiException error = serviceConfig.getError();
                // Polls until empty, so callbacks added while draining are answered too; when
                // there is no ApiException, each one gets an empty message and code -1.
                while (!SessionManager.this.pendingCallbacks.isEmpty()) {
                    if (error != null) {
                        SessionManager.this.pendingCallbacks.poll().onFailure(error.getMessage(), error.getCode());
                    } else {
                        SessionManager.this.pendingCallbacks.poll().onFailure("", -1);
                    }
                }
            }

            private void onSuccess(ServiceConfig serviceConfig) {
                while (!SessionManager.this.pendingCallbacks.isEmpty()) {
                    SessionManager.this.pendingCallbacks.poll().onSuccess(serviceConfig.getConfig());
                }
            }
        };
        int i = flowSeed + 97;
        flowState = i % 128;
        int i2 = i % 2;
        return consumer;
    }

    /**
     * Logs at error level with the class tag and decodedKeyB; queued callbacks are not answered
     * from here.
     */
    private static void handleError(Throwable error) throws Exception {
        int i = flowSeed + 11;
        flowState = i % 128;
        int i2 = i % 2;
        Log.e(TAG, decodedKeyB, error);
        int i3 = flowSeed + 3;
        flowState = i3 % 128;
        if (i3 % 2 == 0) {
            return;
        }
        try {
            int i4 = 8 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    private void startRequest(final DeviceScanner deviceScanner, final ResponseCallback callback, final SessionInfo resultListener) {
        int i = flowState + 23;
        flowSeed = i % 128;
        int i2 = i % 2;
        // The callback is queued before the check, so it is answered by whichever chain is active,
        // whether new or already running.
        pendingCallbacks.add(callback);
        Disposable disposable = this.configDisposable;
        // A new request is only subscribed when no active one exists
        subscription:
        {
            // A chain that exists and is not disposed ends the block early, and the callback waits
            // in the queue for that chain's result.
            if (disposable != null) {
                int i3 = flowState + 27;
                flowSeed = i3 % 128;
                if (i3 % 2 == 0) {
                    boolean disposed = disposable.isDisposed();
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable th) {
                        throw th;
                    }
                    if (!disposed) {
                        break subscription;
                    }
                } else if (!disposable.isDisposed()) {
                    break subscription;
                }
            }
            // The ProfileRequest from profileObservable is reused on each retry, while fetchConfig
            // issues a new profile request each time; retry(2) allows up to three attempts, and
            // onErrorReturn then turns the last failure into a ServiceConfig, so the consumer, not
            // errorConsumer, sees profiling failures.
            this.configDisposable = profileObservable().flatMap(
                    request -> fetchConfig(deviceScanner, resultListener, request))
                    .retry(2L).onErrorReturn(errorMapper())
                    .subscribeOn(subscribeScheduler)
                    .observeOn(subscribeScheduler)
                    .subscribe(createConsumer(deviceScanner),
                            errorConsumer());
        }
        int i4 = flowState + 95;
        flowSeed = i4 % 128;
        if (i4 % 2 == 0) {
            try {
                int i5 = 43 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Error handler for the subscription; because onErrorReturn sits ahead of it in the chain,
     * failures in the profiling steps do not reach it.
     */
    protected Consumer<Throwable> errorConsumer() {
        int i = flowState + 75;
        flowSeed = i % 128;
        Consumer<Throwable> consumer;
        if (i % 2 == 0) {
            consumer = throwable -> handleError(throwable);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            consumer = throwable -> handleError(throwable);
        }
        return consumer;
    }

    /**
     * Single.just takes a value built once per call, so the ProfileRequest whose only custom
     * attribute is the device UUID is created when startRequest builds the chain and is emitted
     * again on every retry.
     */
    private Single<ProfileRequest> profileObservable() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(deviceUuidFactory.getDeviceUuid());
        Single profileRequestObservable = Single.just(new ProfileRequest().setCustomAttributes(arrayList));
        int i = flowSeed + 57;
        flowState = i % 128;
        if (i % 2 == 0) {
            return profileRequestObservable;
        }
        try {
            ((SessionManager) null).superHashCode();
            return profileRequestObservable;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Decodes a slice of the encoded char table described by params (offset, length, delta, rotation)
    private static String decodeString(boolean reverse, String str, int[] params) {
        try {
            byte[] bytes = str != null ? str.getBytes("ISO-8859-1") : null;
            synchronized (CodecState.lock) {
                int offset = params[0];
                int length = params[1];
                int delta = params[2];
                int rotation = params[3];
                char[] table = encodedChars;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (bytes != null) {
                    char[] decoded = new char[length];
                    CodecState.index = 0;
                    char previous = 0;
                    while (CodecState.index < length) {
                        if (bytes[CodecState.index] == 1) {
                            decoded[CodecState.index] = (char) ((chars[CodecState.index] << 1) + 1 - previous);
                        } else {
                            decoded[CodecState.index] = (char) ((chars[CodecState.index] << 1) - previous);
                        }
                        previous = decoded[CodecState.index];
                        CodecState.index++;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    CodecState.index = 0;
                    while (CodecState.index < length) {
                        reversed[CodecState.index] = chars[(length - CodecState.index) - 1];
                        CodecState.index++;
                    }
                    chars = reversed;
                }
                if (delta > 0) {
                    CodecState.index = 0;
                    while (CodecState.index < length) {
                        chars[CodecState.index] = (char) (chars[CodecState.index] - params[2]);
                        CodecState.index++;
                    }
                }
                return new String(chars);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Example: an ApiException with code 401 is stored as the error, so on the failure path the
     * queued callbacks get its message and 401; an IOException leaves the error unset, so they get
     * an empty message and -1.
     */
    private static ServiceConfig toServiceConfig(Throwable throwable) throws Exception {
        ServiceConfig serviceConfig = new ServiceConfig();
        if ((throwable instanceof ApiException ? 25 : 43) != 43) {
            int i = flowSeed + 121;
            flowState = i % 128;
            int i2 = i % 2 != 0 ? 35 : 63;
            serviceConfig.setError((ApiException) throwable);
            if (i2 == 35) {
                try {
                    ((SessionManager) null).superHashCode();
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
        int i3 = flowState + 71;
        flowSeed = i3 % 128;
        int i4 = i3 % 2;
        return serviceConfig;
    }

    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
