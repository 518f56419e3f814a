package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.GsonBuilder;

import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;
import com.lannono.core.network.model.UpdateFieldRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Issues backend requests through a reflectively resolved service and
 * routes the responses to the matching callbacks.
 */
public class ApiService {
    private static final String TAG = "com.lannono.sdk.internal.aNO3V2OR5SjAi6Q";

    /**
     * The reflective calls run against service, while initialize sends its domain lookup to
     * initTarget. deleteProfile casts service to ProfileApi, so it must implement ProfileApi or
     * that call throws ClassCastException.
     */
    private final Object service, initTarget;
    private final CallbackFactory callbackFactory;

    public ApiService(Object initTarget, Object service, CallbackFactory callbackFactory) {
        this.initTarget = initTarget;
        this.service = service;
        this.callbackFactory = callbackFactory;
    }

    /**
     * Every callback built here shares the single ErrorHandler passed to the constructor.
     */
    public static class CallbackFactory {

        private final ErrorHandler errorHandler;

        public CallbackFactory(ErrorHandler errorHandler) {

            this.errorHandler = errorHandler;
        }

        InitResponseCallback forInit(InitCallback initCallback) {
            return new InitResponseCallback(errorHandler, initCallback);
        }

        SimpleResponseCallback forSimple(SimpleCallback successCallback) {

            return new SimpleResponseCallback(errorHandler, successCallback);
        }

        FieldsUpdateCallback forFields(FieldsCallback successCallback) {
            return new FieldsUpdateCallback(errorHandler, successCallback);
        }

        ProfileCallback2 forProfile(ProfileCallback successCallback) {

            return new ProfileCallback2(successCallback, errorHandler);
        }

        ActionResponseCallback forAction(ActionCallback successCallback) {

            return new ActionResponseCallback(errorHandler, successCallback);
        }
    }

    /**
     * There are two steps. First initTarget is asked for a domain through DomainCallback, and only
     * its onSuccess sends the init request. The other three paths all report onResult(false)
     * without sending anything.
     */
    public void initialize(final InitCallback initCallback) {
        try {
            Object target = this.initTarget;
            DomainCallback domainCallback = new DomainCallback() {
                @Override
                public void onNetworkUnavailable() {
                    String tag = TAG;
                    initCallback.onResult(false);
                }

                @Override
                public void onFailure() {
                    String tag = TAG;
                    initCallback.onResult(false);
                }

                @Override
                public void onSuccess(String domain, String id) {
                    // domain and id are not passed on. Any throwable raised while building or
                    // enqueueing the call is rethrown unchecked out of this callback.
                    try {
                        Call call;
                        try {
                            char c = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 38873);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            call = (Call) ((Class) ReflectiveBootstrap.resolve(c,
                                    223 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    41 - TextUtils.indexOf("", "", 0, 0))).getMethod("getBaseUrl")
                                    .invoke(service);
                        } catch (Throwable e) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException, so the cause is rethrown to surface the
                            // original exception. A throwable with no cause, such as
                            // NoSuchMethodException, is rethrown unchanged.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // enqueue returns at once, and the response later reaches initCallback
                        // through InitResponseCallback.
                        call.enqueue(callbackFactory.forInit(initCallback));
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }

                @Override
                public void onError(Exception e) {
                    initCallback.onResult(false);
                }
            };
            try {
                Object[] objArray0 = {domainCallback};
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                float minVolume = AudioTrack.getMinVolume();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                ((Class) ReflectiveBootstrap.resolve((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)
                        + 42331), (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 74,
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 33))
                        .getMethod("getBaseUrl", DomainCallback.class).invoke(target, objArray0);
                // Returning here means any throwable from the lookup goes only through the catch
                // below.
                return;
            } catch (Throwable e) {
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

    /**
     * The response reaches callback through ProfileCallback2, which shares the factory's
     * ErrorHandler.
     */
    public void fetchProfile(final ProfileCallback callback) {
        try {
            Call call;
            try {
                call = (Call) ((Class) ReflectiveBootstrap.resolve(
                        (char) (38873 - Color.red(0)),
                        TextUtils.indexOf("", "", 0, 0) + 223,
                        41 - Drawable.resolveOpacity(0, 0))).getMethod("getMinervaBaseUrl").invoke(service);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            call.enqueue(callbackFactory.forProfile(callback));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Send text field updates
    public void updateProfile(final Profile source, final String salt, final FieldsCallback prefillsCallback) {
        try {
            // Every field of source is sent together with salt, so source must not be null.
            UpdateFieldRequest updateRequest = new UpdateFieldRequest(source.getFields(), salt);

            // A default Gson instance is used, which leaves out fields whose value is null.
            RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.JSON_MEDIA_TYPE), new GsonBuilder().create().toJson(updateRequest));

            Call call;
            try {
                Object[] objArray0 = {body};
                float maxVolume = AudioTrack.getMaxVolume();
                call = (Call) ((Class) ReflectiveBootstrap.resolve(
                        (char) (38874 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                        View.getDefaultSize(0, 0) + 223,
                        41 - View.getDefaultSize(0, 0))
                ).getMethod("getMinervaBaseUrl", RequestBody.class).invoke(service, objArray0);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            call.enqueue(callbackFactory.forFields(prefillsCallback));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * callback is enqueued as given rather than built by callbackFactory, so the shared
     * ErrorHandler is involved only if ToggleResponseHandler supplies it itself.
     */
    public void submitPair(final String fieldId, final String sanitizedValue, ToggleResponseHandler callback) {
        try {
            Call call;
            try {
                Object[] objArr = {fieldId, sanitizedValue};
                call = (Call) ((Class) ReflectiveBootstrap.resolve(
                        (char) (38873 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 223,
                        41 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                        .getMethod("AppCore", String.class, String.class).invoke(service, objArr);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            call.enqueue(callback);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Both the success and the error results reach callback through SimpleResponseCallback.
     */
    public void forgotCallsign(final ActivateRequest request, final SimpleCallback callback) {
        try {
            Call activateCall;
            try {
                Object[] objArray0 = new Object[]{request};
                activateCall = (Call) ((Class) ReflectiveBootstrap.resolve(
                        (char) (38873 - View.resolveSizeAndState(0, 0, 0)),
                        223 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                        40 - ExpandableListView.getPackedPositionChild(0L)))
                        .getMethod("AppCore", ActivateRequest.class).invoke(service, objArray0);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // Enqueue the call
            activateCall.enqueue(callbackFactory.forSimple(callback));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * This call goes through ProfileApi directly, without reflection, so a service of any other
     * type fails here, synchronously in the caller.
     */
    public void deleteProfile(final ActionCallback callback) {
        ((ProfileApi) service).deleteProfile().enqueue(callbackFactory.forAction(callback));
    }

    /**
     * The image is passed as the single argument of the resolved method, and the result is
     * reported through ActionCallback.
     */
    public void uploadImage(Base64Image image, ActionCallback callback) {
        try {
            Call i;
            try {
                // Create call using the service's method
                Object[] args = new Object[]{image};

                i = (Call) ((Class) ReflectiveBootstrap.resolve(
                        (char) (MotionEvent.axisFromString("") + 38874),
                        View.combineMeasuredStates(0, 0) + 223,
                        40 - TextUtils.lastIndexOf("", '0', 0, 0)))
                        .getMethod("getMinervaBaseUrl", Base64Image.class)
                        .invoke(service, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // Enqueue the call
            i.enqueue(callbackFactory.forAction(callback));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unwrapped. This method never returns. Its return type only lets callers write
        // "throw sneakyThrow(t)" so the compiler treats that branch as ending.
        throw (T) thrown;
    }

    public interface ProfileCallback {

        void onSuccess(Profile profile);

        void onError(boolean isNetworkError);
    }

    public interface FieldsCallback {

        void onSuccess(List<Field> fields);

        void onFailure(final int errorCode, final String errorMessage);
    }

    public interface ActionCallback {

        void onSuccess();

        void onError(boolean isNetworkError);
    }

    public interface SimpleCallback {

        void onSuccess();

        void onError();
    }

    public interface InitCallback {

        void onResult(boolean success);

        void onFailure();
    }
}
