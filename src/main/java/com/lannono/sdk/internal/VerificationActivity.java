/*
 * Hosts the reactivation code verification screen. createIntent packs a user id, phone number and
 * verification type into extras. onCreate reads them back and, when a user id is present, wires a
 * ReactivationVerificationController with dialog, session and retryable-request collaborators and
 * initializes it. User actions from dialogs and fragments (continue, proceed, retry, method
 * choice, security code) are forwarded to that controller. Results for request 142 (the security
 * code screen) and request 51713 are mapped back onto it. onCreate, onContinue and onProceed stop
 * early when no controller was built.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.CoreUtilities;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

/**
 * Activity hosting the reactivation code verification flow.
 */

public final class VerificationActivity extends PhoneVerificationActivity implements PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener, ErrorListener, SecurityCodeCallback.SecurityCodeListener {
    // Counters feeding the opaque branch checks; some odd/even outcomes throw on purpose-built null accesses.
    private static int stepCounter = 1;
    private static char[] encodedChars;
    private static long decodeKey;
    private static final String CLASS_NAME;
    /**
     * stepCounter and stepState are advanced in turn by most methods and are each kept in 0..127
     * by the modulo 128.
     */
    private static int stepState;
    /**
     * Built only by initFlow, so it is null whenever readExtras found no user id; onCreate then
     * returns without calling initialize.
     */
    private ReactivationVerificationController reactivationController;
    private DialogController dialogController;

    static {
        // Must run before anything calls decode, because decode reads encodedChars and decodeKey.
        initEncodedData();
        CLASS_NAME = VerificationActivity.class.getCanonicalName();
        int i = stepCounter + 77;
        // Starting from stepCounter 1, stepState becomes (1 + 77) % 128 = 78.
        stepState = i % 128;
        if (i % 2 != 0) {
            ((VerificationActivity) null).superHashCode();
        }
    }

    /**
     * Creates a new intent for opening the Verification Activity
     *
     * @param context          - android.content.Context
     * @param userId           - String
     * @param phoneNumber      - String
     * @param verificationType - String
     * @return android.content.Intent
     */
    public static Intent createIntent(Context context, String userId, String phoneNumber, String verificationType) {
        // The extras go under the same BundleExtras keys that readExtras reads back with
        // getStringExtra.
        final Intent intent = new Intent(context, VerificationActivity.class);
        BaseActivity.putIntentExtra(intent, BundleExtras.USER_ID, userId);
        BaseActivity.putIntentExtra(intent, BundleExtras.PHONE_NUMBER, phoneNumber);
        BaseActivity.putIntentExtra(intent, BundleExtras.VERIFICATION_TYPE, verificationType);
        int i = stepCounter + 69;
        stepState = i % 128;
        int i2 = i % 2;
        return intent;
    }

    /**
     * Called wherever the controller is absent; every caller returns right after it, so no flow
     * method runs in that case.
     */
    private static void reportMissingController() {
        int i = stepState + 91;
        stepCounter = i % 128;
        int i1 = i % 2;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        "The reactivation has no controller: no user id".intern();
        int i2 = stepCounter + 101;
        stepState = i2 % 128;
        if (i2 % 2 == 0) {
            return;
        }
        ((VerificationActivity) null).superHashCode();
    }

    /**
     * Extras are read only if the activity has an intent. An empty or missing user id stops setup
     * here and leaves reactivationController null. A null phone number or verification type is
     * passed on as it is.
     */
    private void readExtras() {
        String userId = null;
        String phoneNumber = null;
        String verificationType = null;
        boolean hasIntent;
        int i2 = stepCounter + 71;
        stepState = i2 % 128;
        if (i2 % 2 == 0) {
            hasIntent = getIntent() != null;
        } else {
            Intent intent = getIntent();
            ((VerificationActivity) null).superHashCode();
            hasIntent = intent != null;
        }
        if (hasIntent) {
            int i3 = stepCounter + 55;
            stepState = i3 % 128;
            int i4 = i3 % 2;
            userId = getStringExtra(BundleExtras.USER_ID);
            phoneNumber = getStringExtra(BundleExtras.PHONE_NUMBER);
            verificationType = getStringExtra(BundleExtras.VERIFICATION_TYPE);
            int i5 = stepState + 27;
            stepCounter = i5 % 128;
            int i6 = i5 % 2;
        }
        if (TextUtils.isEmpty(userId)) {
            reportMissingController();
            return;
        }
        initFlow(userId, phoneNumber, verificationType);
    }

    /**
     * The same dialogHandler, preferenceStore and keyHelper go to both RetryableRequest and
     * SessionController, so both work on one dialog surface and one store. The phone verification
     * controller reports flow events to dialogHandler. statusCodeCallback routes API errors
     * through AppCore's handler to that controller. start() is called only after every
     * collaborator exists.
     */
    private void initFlow(String userId, String phoneNumber, String verificationType) {
        ResultDialogBinder resultDialogBinder = new ResultDialogBinder(this, this);
        this.dialogController = new DialogController(this, resultDialogBinder);
        boolean hasSdkId;
        // hasSdkId is true only when AppCore reports a non-empty SDK id; the flag is passed to the
        // reactivation controller.
        if (!TextUtils.isEmpty(AppCore.getSdkId())) {
            int state = stepState;
            int i = state + 47;
            stepCounter = i % 128;
            int i1 = i % 2;
            int i2 = state + 67;
            stepCounter = i2 % 128;
            int i3 = i2 % 2;
            hasSdkId = true;
        } else {
            hasSdkId = false;
        }
        DialogHandler dialogHandler = new DialogHandler(this.dialogController);
        PhoneVerificationController phoneVerificationController = createController(userId);
        phoneVerificationController.setFlowListener(dialogHandler);
        StatusCodeCallback statusCodeCallback = new StatusCodeCallback(AppCore.getApiErrorHandler(), phoneVerificationController);
        Object keyHelper = CreatorUtil.createKeyHelper(this);
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CallsignSender preferenceStore = apiClientFactory.createCallsignSender(this);
        CallsignEncoder flowHelper = new CallsignEncoder(new CallsignClient());
        // verificationFlow goes both straight to the reactivation controller and into
        // sessionController, so both drive the same request instance.
        RetryableRequest verificationFlow = new RetryableRequest(this, phoneNumber, verificationType, statusCodeCallback, dialogHandler, preferenceStore, keyHelper, apiClientFactory.createLauncher(this), this, flowHelper);
        SessionController sessionController = new SessionController(this, dialogHandler, preferenceStore, keyHelper, phoneNumber, verificationFlow, this);
        this.reactivationController = new ReactivationVerificationController(this.dialogController, userId, CreatorUtil.getRegistrationStateUtil(), hasSdkId, sessionController, verificationFlow, AppCore.getProfileRepository());
        this.reactivationController.start();
    }

    @Override
    public final void onContinue() {
        int i = stepState + 47;
        stepCounter = i % 128;
        int i2 = i % 2;
        if (i2 == 0) {
            ReactivationVerificationController controller = this.reactivationController;
            ((VerificationActivity) null).superHashCode();
            if (controller == null) {
                reportMissingController();
                return;
            }
        } else if (this.reactivationController == null) {
            reportMissingController();
            return;
        }
        int i3 = stepCounter + 87;
        stepState = i3 % 128;
        if (i3 % 2 != 0) {
            this.reactivationController.continueFlow();
            int length = ((Object[]) null).length;
        } else {
            this.reactivationController.continueFlow();
        }
    }

    @Override
    public final void onSecurityCodeRequested() {
        int i = stepState + 11;
        stepCounter = i % 128;
        int i2 = i % 2;
        // Request code 142 is matched in onActivityResult, which routes the security code result
        // back to the controller.
        startActivityForResult(ReactivationSecurityCodeActivity.createIntent(this), 142);
        int i3 = stepState + 15;
        stepCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final void onProceed() {
        int i2 = stepCounter + 15;
        stepState = i2 % 128;
        if (i2 % 2 == 0) {
            if (this.reactivationController == null) {
                reportMissingController();
                return;
            }
        } else {
            ReactivationVerificationController controller = this.reactivationController;
            int i4 = 31 / 0;
            if (controller == null) {
                reportMissingController();
                return;
            }
        }
        // Reached only after the check above found a controller.
        this.reactivationController.proceed();
        int i3 = stepState + 1;
        stepCounter = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final String getProgressDialogTag() {
        int i = stepState + 43;
        stepCounter = i % 128;
        int i1 = i % 2;
        // Uses DialogController's static tag, so this activity and the dialog controller refer to
        // the same progress dialog.
        String str = DialogController.getProgressDialogTag();
        int i2 = stepState + 7;
        stepCounter = i2 % 128;
        if (i2 % 2 != 0) {
            return str;
        }
        int i3 = 67 / 0;
        return str;
    }

    @Override
    public final Screen getScreen() {
        int i = stepState + 67;
        stepCounter = i % 128;
        int i1 = i % 2;
        Screen screen = Screen.REACTIVATE_CODE;
        int i2 = stepCounter + 79;
        stepState = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return screen;
    }

    @Override
    public final void onRetry() {
        int i = stepState + 65;
        stepCounter = i % 128;
        if (i % 2 != 0) {
            // Needs the controller built in onCreate; unlike onContinue and onProceed, this path
            // has no null check.
            this.reactivationController.retry();
        } else {
            this.reactivationController.retry();
            int length = ((Object[]) null).length;
        }
        int i2 = stepState + 89;
        stepCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        int counter = stepCounter;
        int i3 = counter + 3;
        stepState = i3 % 128;
        int i4 = i3 % 2;
        // Results from the security code screen: RESULT_OK (-1) marks the code verified, 51 shows
        // a code error and reports a rejection, 52 finishes this activity, 53 shows a failure
        // error and reports it, and any other code goes to the superclass.
        if (i == 142) {
            counter += 17;
            stepState = counter % 128;
            if (counter % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (i2 != -1) {
                switch (i2) {
                    case 51:
                        showError(StringRes2.error_reactivation_code);
                        this.reactivationController.handleCodeRejected();
                        return;
                    case 52:
                        finish();
                        return;
                    case 53:
                        showError(StringRes2.error_reactivation_failed);
                        this.reactivationController.handleCodeFailure();
                        return;
                    default:
                        super.onActivityResult(i, i2, intent);
                        return;
                }
            }
            this.reactivationController.handleCodeVerified();
            return;
        }
        // For request 51713, RESULT_OK continues the flow. Any other result is passed on as this
        // activity's own result, with its intent, before finishing; for example, RESULT_CANCELED
        // (0) finishes with result 0.
        if (i == 51713) {
            if (i2 == -1) {
                this.reactivationController.continueFlow();
                return;
            }
            setResult(i2, intent);
            finish();
            int i5 = stepState + 41;
            stepCounter = i5 % 128;
            int i6 = i5 % 2;
            return;
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public final void onBackPressed() {
        int i = stepState + 77;
        stepCounter = i % 128;
        int i2 = i % 2;
        // Back does not finish the activity; the whole task moves to the background, so the
        // activity and its flow state stay alive.
        moveTaskToBack(true);
        int i3 = stepState + 93;
        stepCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.reactivation_verification_activity);
        readExtras();
        ReactivationVerificationController controller = this.reactivationController;
        boolean z = false;
        if (controller == null) {
            reportMissingController();
            return;
        }
        // initialize receives true only on a fresh start (null bundle) and false when the activity
        // is recreated from saved state.
        if (bundle != null) {
            int i = stepCounter + 13;
            stepState = i % 128;
            int i2 = i % 2;
        } else {
            z = true;
        }
        controller.initialize(z);
        int i3 = stepState + 1;
        stepCounter = i3 % 128;
        if (i3 % 2 == 0) {
            ((VerificationActivity) null).superHashCode();
        }
    }

    @Override
    public final void onPhoneVerificationMethodCanceled(boolean z) {
        int i = stepCounter + 111;
        stepState = i % 128;
        int i2 = i % 2;
        // On cancel, only the method dialog is dismissed. On selection, the dialog is dismissed
        // first and then the chosen method is passed on.
        this.reactivationController.dismissMethodDialog();
        int i3 = stepCounter + 81;
        stepState = i3 % 128;
        if (i3 % 2 != 0) {
            ((VerificationActivity) null).superHashCode();
        }
    }

    @Override
    public final void onPhoneVerificationMethodSelected(String str) {
        int i = stepState + 41;
        stepCounter = i % 128;
        int i2 = i % 2;
        this.reactivationController.dismissMethodDialog();
        this.reactivationController.selectVerificationMethod(str);
        int i3 = stepCounter + 41;
        stepState = i3 % 128;
        if (i3 % 2 == 0) {
            return;
        }
        ((VerificationActivity) null).superHashCode();
    }

    @Override
    public final void onError(String str) {
        new StringBuilder()
                .append("Reactivation flow error: ").append(str)
                .toString();
        // Errors are shown through the dialog controller created in initFlow, so this needs that
        // setup to have run.
        this.dialogController.showMessage(str);
        int i = stepState + 123;
        stepCounter = i % 128;
        if (i % 2 == 0) {
            ((VerificationActivity) null).superHashCode();
        }
    }

    // Rebuilds an encoded string from encodedChars, keyed by decodeKey and the given char.
    private static String decode(int length, int offset, char key) {
        // Decoding holds a shared lock because the loop index lives in the static
        // StringDecoderState.index rather than in a local, and concurrent callers would overwrite
        // it.
        synchronized (StringDecoderState.lock) {
            char[] chars = new char[length];
            StringDecoderState.index = 0;
            while (true) {
                int index = StringDecoderState.index;
                if (index >= length) {
                    return new String(chars);
                }
                // Each char at offset + index is XORed with index times decodeKey and with key,
                // then cut to 16 bits; at index 0 the middle term is zero, so only key applies.
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
                index++;
                StringDecoderState.index = index;
            }
        }
    }

    @Override
    public final void onContactSupport() {
        int i = stepCounter + 9;
        stepState = i % 128;
        int i2 = i % 2;
        // Opens the support screen, passing the menu item title string resource.
        CoreUtilities.startContactSupportActivity(this, StringRes2.contact_support_menu_item_title);
        int i3 = stepCounter + 101;
        stepState = i3 % 128;
        int i4 = i3 % 2;
    }

    static void initEncodedData() {
        encodedChars = new char[]{};
        decodeKey = -8884278264162140904L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
