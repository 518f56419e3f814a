package app.ids;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import app.callbacks.ActivationCallback;
import app.callbacks.ActivityListCallback;
import app.callbacks.BaseCallback;
import app.callbacks.BooleanCallback;
import app.callbacks.CompletionCallback;
import app.callbacks.CountryListCallback;
import app.callbacks.FlagCallback;
import app.callbacks.GenericCallback;
import app.callbacks.HookCallback;
import app.callbacks.ListCallback;
import app.callbacks.ProfileCallback;
import app.callbacks.ProgressCallback;
import app.callbacks.StringListCallback;
import app.callbacks.TaskCallback;
import app.callbacks.ToggleCallback;
import app.callbacks.UserProfileCallback;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lannono.android.callsign.backend.tasks.ProfileRegistrationTask;
import com.lannono.android.callsign.di.SyncController;
import com.lannono.core.AppCore;
import com.lannono.core.callback.TransactionLoadingCallback;
import com.lannono.core.event.Bus;
import com.lannono.core.helper.analytics.AnalyticsProvider;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.integrity.RootCheck;
import com.lannono.core.util.profile.ProfileRepository;
import com.lannono.sdk.internal.AuthenticationResultHandler;
import com.lannono.sdk.internal.AvailableReactivateCallback;
import com.lannono.sdk.internal.BlockedServicesActivity;
import com.lannono.sdk.internal.ChangePinActivity;
import com.lannono.sdk.internal.DeviceSecurityChecker;
import com.lannono.sdk.internal.DisabledServicesCallback;
import com.lannono.sdk.internal.IntegrationApi;
import com.lannono.sdk.internal.PhoneVerificationActivity2;
import com.lannono.sdk.internal.PinActivity;
import com.lannono.sdk.internal.ProfileApi;
import com.lannono.sdk.internal.ProfileDeleter;
import com.lannono.sdk.internal.RegistrationActivity;
import com.lannono.sdk.internal.SdkPreferences;
import com.lannono.sdk.internal.TransactionManager;
import com.lannono.sdk.internal.VerificationActivity;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;
import com.lannono.core.util.type.BundleExtras;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Static facade through which the app screens reach the SDK: account state, registration and
 * reactivation, PIN hooks, profile, activity feed, services and device checks.
 */
public final class AppController {

    /** Result code with which the SDK's PIN pad reports an error (message under {@link #EXTRA_RESULT_MESSAGE}). */
    public static final int RESULT_ERROR = 51795;
    public static final String EXTRA_RESULT_MESSAGE = "RRP_MESSAGE";
    /** Result code with which the reactivation ends when the backend refuses the device's keys for the user. */
    public static final int RESULT_USER_DETAILS_ERROR = 51797;

    private static final int REQUEST_REGISTRATION = 170;
    private static final int REQUEST_REACTIVATION = 171;
    private static final int REQUEST_PIN_VERIFICATION = 172;
    private static final int REQUEST_HOOK = 173;
    private static final int REQUEST_PIN_CONFIRMATION = 174;
    private static final int REQUEST_NEXT_SCREEN = 175;
    private static final int REQUEST_FIELD_VERIFICATION = 176;

    private static final int STATE_NOT_REGISTERED = 0;
    private static final int STATE_REGISTERED = 1;
    private static final int STATE_IN_PROGRESS = 2;
    private static final int STATE_REVOKED = 3;
    private static final int STATE_UPDATE_REQUIRED = 4;
    private static final int STATE_SDK_NOT_PREPARED = 5;

    private static boolean sdkPrepared;
    private static WeakReference<Fragment> registeredFragment = new WeakReference<>(null);
    private static Screen currentScreen = Screen.NOT_TRACKED;
    private static Runnable rootDetectedListener;
    private static RootCheck activeRootCheck;

    private AppController() {
    }

    // region Account and SDK

    public static Bus getBus() {
        return AppCore.getBus();
    }

    /** What the SDK needs before any registration: the backend's address and the HQ site that signs its config. */
    public static boolean isSdkConfigured() {
        return !TextUtils.isEmpty(AppCore.getBaseUrl()) && !TextUtils.isEmpty(AppCore.getHqSiteId())
                && !TextUtils.isEmpty(AppCore.getHqSiteKey());
    }

    public static void prepareSdk(final BooleanCallback callback) {
        CreatorUtil.getPrepareSdkDataTask().load(new BooleanCallback() {
            @Override
            public void onSuccess() {
                sdkPrepared = true;
                AppCore.getDataCollector().collect();
                callback.onSuccess();
            }

            @Override
            public void onError(boolean retry) {
                callback.onError(retry);
            }
        });
    }

    /**
     * @return 0 not registered, 1 registered, 2 registration or reactivation in progress, 3 account instance
     * revoked, 4 app update required, 5 SDK configuration not loaded yet
     */
    public static int getActivationState() {
        SdkPreferences preferences = CreatorUtil.getRegistrationStateUtil();
        String state = preferences.getRegistrationState();
        if ("UPDATE_IS_REQUIRED".equals(state)) {
            return STATE_UPDATE_REQUIRED;
        }
        if (!sdkPrepared) {
            return STATE_SDK_NOT_PREPARED;
        }
        if ("REGISTERED".equals(state)) {
            return STATE_REGISTERED;
        }
        if ("ENTER_DETAILS".equals(state)) {
            return STATE_IN_PROGRESS;
        }
        if ("ACCOUNT_INSTANCE_REVOKED".equals(state)) {
            return STATE_REVOKED;
        }
        return STATE_NOT_REGISTERED;
    }

    /** @return 1 when the device holds a registered callsign, else 0 */
    public static int getLoginState() {
        return CreatorUtil.getRegistrationStateUtil().isRegistered() ? 1 : 0;
    }

    /** Continues a registration, reactivation or PIN reset that was left half way. */
    public static void openNextScreen(Activity activity) {
        SdkPreferences preferences = CreatorUtil.getRegistrationStateUtil();
        Intent intent;
        if (preferences.isReactivateInProgress()) {
            intent = VerificationActivity.createIntent(activity, preferences.getReactivateUserId(),
                    preferences.getReactivationPhoneDigits(), null);
        } else {
            intent = RegistrationActivity.createIntent(activity);
        }
        activity.startActivityForResult(intent, REQUEST_NEXT_SCREEN);
    }

    /** Opens the verification of a changed profile field when one waits for it (its result comes to the activity). */
    public static boolean isSessionValid(Activity activity) {
        if (CreatorUtil.getFieldVerificationPreferences().isVerificationNeeded()) {
            activity.startActivityForResult(PhoneVerificationActivity2.createIntent(activity, null, null),
                    REQUEST_FIELD_VERIFICATION);
            return true;
        }
        return getLoginState() == 1;
    }

    /** Signs the callsign out of this device and returns to the welcome screen. */
    public static void signOut(final Activity activity) {
        clearSession(() -> new SyncController(activity).start());
    }

    /** Removes the callsign's keys, profile and preferences from this device, then runs the task. */
    public static void clearSession(TaskCallback onCleared) {
        sdkPrepared = false;
        ProfileDeleter.deleteProfile(AppCore.getContext(), null, onCleared);
    }

    public static void deleteAccount(final BooleanCallback callback) {
        AppCore.getProfileRepository().delete(new BooleanCallback() {
            @Override
            public void onSuccess() {
                clearSession(callback::onSuccess);
            }

            @Override
            public void onError(boolean networkError) {
                callback.onError(networkError);
            }
        });
    }

    public static void changePin(FragmentActivity activity) {
        activity.startActivity(ChangePinActivity.newIntent(activity));
    }

    /** Keeps the fragment that receives the results of hooks started for it. */
    public static void registerFragment(Fragment fragment) {
        registeredFragment = new WeakReference<>(fragment);
    }

    /** @return the fragment last registered, if it is still alive */
    public static Fragment getRegisteredFragment() {
        return registeredFragment.get();
    }

    // endregion

    // region Activity results and PIN hooks

    /**
     * Handles the results of the screens started by this controller.
     *
     * @return true when the request was one of this controller's
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, BaseCallback callback) {
        switch (requestCode) {
            case REQUEST_REGISTRATION:
            case REQUEST_REACTIVATION:
            case REQUEST_NEXT_SCREEN:
            case REQUEST_PIN_VERIFICATION:
            case REQUEST_PIN_CONFIRMATION:
                dispatchResult(resultCode, data, callback);
                return true;
            default:
                return false;
        }
    }

    /** Sends the result of a PIN verification to the hook callback and any other result to the dialog callback. */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data,
                                               CompletionCallback completionCallback, HookCallback hookCallback) {
        if (requestCode == REQUEST_PIN_VERIFICATION || requestCode == REQUEST_HOOK) {
            return handleHookResult(requestCode, resultCode, data, hookCallback);
        }
        if (requestCode == REQUEST_FIELD_VERIFICATION) {
            // a verified field ends the editing with the "verified" result (onSkip)
            if (resultCode == Activity.RESULT_OK) {
                completionCallback.onSkip();
            } else {
                dispatchResult(resultCode, data, completionCallback);
            }
            return true;
        }
        return handleActivityResult(requestCode, resultCode, data, completionCallback);
    }

    public static boolean handleHookResult(int requestCode, int resultCode, Intent data, HookCallback callback) {
        if (requestCode != REQUEST_HOOK && requestCode != REQUEST_PIN_VERIFICATION) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onRetry();
        } else if (resultCode == RESULT_ERROR) {
            callback.onError(readMessage(data));
        } else {
            callback.onCancel();
        }
        return true;
    }

    /** Asks for the PIN before the fragment's pending action; the result comes to its onActivityResult. */
    public static void startHook(Fragment fragment, String description) {
        Context context = fragment.getContext();
        fragment.startActivityForResult(PinActivity.newIntent(context, currentScreen, description), REQUEST_HOOK);
    }

    public static void showPinVerification(Activity activity, String description) {
        activity.startActivityForResult(PinActivity.newIntent(activity, Screen.EDIT_PROFILE_PIN, description),
                REQUEST_PIN_VERIFICATION);
    }

    /** Sends the services to block (or none) to the backend once the user confirms with the PIN. */
    public static void requestPinConfirmation(Activity activity, List<String> services) {
        activity.startActivityForResult(BlockedServicesActivity.createIntent(activity, services), REQUEST_PIN_CONFIRMATION);
    }

    private static void dispatchResult(int resultCode, Intent data, BaseCallback callback) {
        if (resultCode == Activity.RESULT_OK) {
            if (callback instanceof ActivationCallback) {
                String callsign = data != null ? data.getStringExtra(BundleExtras.USER_ID) : null;
                ((ActivationCallback) callback).onCallsignActivated(callsign);
            } else if (callback instanceof ListCallback) {
                ArrayList<String> list = data != null ? data.getStringArrayListExtra(BundleExtras.BLOCKED_SERVICES) : null;
                ((ListCallback) callback).onSuccess(list != null ? list : new ArrayList<String>());
            } else if (callback instanceof CompletionCallback) {
                ((CompletionCallback) callback).onProceed();
            } else if (callback instanceof HookCallback) {
                ((HookCallback) callback).onRetry();
            }
        } else if (resultCode == RESULT_USER_DETAILS_ERROR && callback instanceof ActivationCallback) {
            ((ActivationCallback) callback).onUserDetailsError();
        } else if (resultCode == RESULT_ERROR) {
            callback.onError(readMessage(data));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (callback instanceof CompletionCallback) {
            ((CompletionCallback) callback).onSkip();
        } else {
            callback.onCancel();
        }
    }

    private static String readMessage(Intent data) {
        return data != null ? data.getStringExtra(EXTRA_RESULT_MESSAGE) : null;
    }

    // endregion

    // region Registration and reactivation

    /** Reports through the callback whether the callsign can be reactivated, that is, whether it is taken. */
    @SuppressWarnings("unchecked")
    public static void checkReactivationAvailable(String callsign, FlagCallback callback) {
        ProfileApi profileApi = AppCore.getApiManager().getRetrofit().create(ProfileApi.class);
        AuthenticationResultHandler resultHandler =
                new AuthenticationResultHandler(AppCore.getContext(), callsign, callback);
        profileApi.getAvailableReactivation(encodeUserId(callsign), null)
                .enqueue(new AvailableReactivateCallback(AppCore.getApiErrorHandler(), resultHandler));
    }

    private static String encodeUserId(String callsign) {
        return Base64.encodeToString(callsign.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Starts the reactivation of the callsign on this device: phone verification, then the new PIN. */
    public static void startReactivation(Activity activity, String callsign, String phoneNumber, String verificationType) {
        activity.startActivityForResult(
                VerificationActivity.createIntent(activity, callsign, phoneNumber, verificationType),
                REQUEST_REACTIVATION);
    }

    /** Verifies the new profile's phone and sets the PIN; the profile is stored once that succeeds. */
    public static void runRegistrationTask(Activity activity, ProfileRegistrationTask task) {
        task.start(REQUEST_REGISTRATION);
    }

    /** Accepts the email address for the profile when it is well formed. */
    public static void register(Email email, ToggleCallback callback) {
        String address = email.getAddress();
        callback.onToggled(!TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address).matches());
    }

    /** Accepts the phone number for the profile when it is a valid number of its region. */
    public static void attachPhoneNumber(PhoneNumber phoneNumber, ToggleCallback callback) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            callback.onToggled(util.isValidNumber(util.parse(phoneNumber.getNationalNumber(), phoneNumber.getRegion())));
        } catch (NumberParseException e) {
            callback.onToggled(false);
        }
    }

    // endregion

    // region Profile

    private static ProfileRepository profiles() {
        return AppCore.getProfileRepository();
    }

    public static void fetchUserProfile(UserProfileCallback callback) {
        profiles().fetchFromRemote(callback);
    }

    public static UserProfile getUserProfile() {
        return profiles().getFromCache();
    }

    public static void updateProfile(UserProfile profile, String validationType, ProfileCallback callback) {
        profiles().update(profile, validationType, callback);
    }

    public static void uploadProfileImage(String imagePath, BooleanCallback callback) {
        profiles().uploadImage(imagePath, callback);
    }

    /** Sends the profile with the address again, so that the backend mails a new verification link for it. */
    public static void verifyEmail(Context context, String address, final ProgressCallback callback) {
        UserProfile profile = getUserProfile();
        if (profile == null) {
            callback.onError();
            return;
        }
        callback.onProgress();
        updateProfile(profile, "NO_VALIDATION", new ProfileCallback() {
            @Override
            public void onSuccess(UserProfile updated) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onError();
            }
        });
    }

    public static void fetchCountries(CountryListCallback callback) {
        CreatorUtil.getCountryCodeProvider().getCountries(callback);
    }

    // endregion

    // region Activity feed, transactions, services

    public static void fetchOlderActivities(long timestamp, int count, ActivityListCallback callback) {
        CreatorUtil.createActivityFeedSitesHelper().fetchFeed(count, timestamp > 0 ? timestamp : null, null, callback);
    }

    public static void fetchNewerActivities(long timestamp, int count, ActivityListCallback callback) {
        CreatorUtil.createActivityFeedSitesHelper().fetchFeed(count, null, timestamp > 0 ? timestamp : null, callback);
    }

    public static void fetchNotice(String siteId, String actionUri, GenericCallback<String> callback) {
        CreatorUtil.createActivityFeedSitesHelper().getNotice(siteId, actionUri, callback);
    }

    /** Asks the sites for a pending transaction; one that is found opens the approval screen. */
    public static void fetchTransactions(Context context, TransactionLoadingCallback callback) {
        TransactionManager transactionManager = CreatorUtil.getTransactionSitesManager();
        transactionManager.setLoadingCallback(callback);
        transactionManager.begin(null);
    }

    @SuppressWarnings("unchecked")
    public static void fetchDisabledServices(StringListCallback callback) {
        IntegrationApi integrationApi = AppCore.getApiManager().getRetrofit().create(IntegrationApi.class);
        integrationApi.isDisabled().enqueue(new DisabledServicesCallback(AppCore.getApiErrorHandler(), callback));
    }

    // endregion

    // region Analytics and device checks

    public static void trackScreen(Screen screen) {
        AnalyticsProvider analyticsProvider = AppCore.getAnalyticsProvider();
        if (analyticsProvider != null) {
            analyticsProvider.trackScreen(screen);
        }
    }

    public static void setCurrentScreen(Screen screen) {
        currentScreen = screen != null ? screen : Screen.NOT_TRACKED;
        trackScreen(screen);
    }

    /** @return true when the device is protected by a PIN, pattern, password or biometrics */
    public static boolean isDeviceSecure() {
        KeyguardManager keyguardManager =
                (KeyguardManager) AppCore.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? keyguardManager.isDeviceSecure()
                : keyguardManager.isKeyguardSecure();
    }

    public static boolean isScreenLockSet() {
        return isDeviceSecure();
    }

    public static void setOnRootDetectedListener(Runnable listener) {
        rootDetectedListener = listener;
    }

    /** Runs the root checks in the background; the listener runs when one detects a rooted device. */
    public static void startRootCheck() {
        stopRootCheck();
        RootCheck rootCheck = DeviceSecurityChecker.create(AppCore.getContext(), true).getRootCheck();
        activeRootCheck = rootCheck;
        rootCheck.isRooted(() -> new Handler(Looper.getMainLooper()).post(() -> {
            Runnable listener = rootDetectedListener;
            if (listener != null) {
                listener.run();
            }
        }));
    }

    public static boolean isRootCheckActive() {
        return activeRootCheck != null;
    }

    public static void stopRootCheck() {
        if (activeRootCheck != null) {
            activeRootCheck.cancel();
            activeRootCheck = null;
        }
    }

    // endregion
}
