/*
 * Screen where the user types three digits to request a phone verification challenge. A non-empty
 * user ID extra is required, otherwise the activity finishes at once. Typed digits go from the
 * EditText through DigitTextWatcher into the PinIndicator. The third digit stores the PIN and
 * opens the method dialog. Picking a method sends the PIN and method to the presenter. Cancelling,
 * or a failure reaching ErrorProgressCallback, clears the entry and reopens the keyboard.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.ids.IdRes;
import app.ids.LayoutRes;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.Accessibility;
import com.lannono.core.util.type.BundleExtras;

public final class VerificationCodeActivity extends PhoneVerificationActivity implements PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener, VerificationPresenter.ChallengeCallback {
    private static final String TAG = VerificationCodeActivity.class.getCanonicalName();
    private View container;
    private EditText digitsField;
    private String lastDigits;
    private VerificationPresenter presenter;
    private PinIndicator pinEntryHelper;
    private String userId;
    private final DigitTextWatcher digitWatcher = new DigitTextWatcher();
    /**
     * Built at construction with AppCore's API error handler, and later attached to the phone
     * verification controller.
     */
    private final BaseTask.FlowListener flowListener = new ErrorProgressCallback(this, AppCore.getApiErrorHandler());

    /**
     * The ID is stored under BundleExtras.USER_ID, the key onCreate reads and requires to be
     * non-empty.
     */
    public static Intent createIntent(Context context, String str) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        BaseActivity.putIntentExtra(intent, BundleExtras.USER_ID, str);
        return intent;
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_verification_code);
        // A missing intent or an empty ID returns before the views and presenter exist, so the
        // rest of the class can assume they are set.
        this.userId = getIntent() != null ? getStringExtra(BundleExtras.USER_ID) : null;
        if (TextUtils.isEmpty(this.userId)) {
            finishStartingActivity();
            return;
        }
        addCallsignUpButton();
        setupViews();
        this.presenter = createPresenter(this.userId);
        this.presenter.start();
        // Runs after setupViews because addDigit needs the PinIndicator created there.
        restoreDigits(bundle);
        showKeyboardDelayed(false);
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same "ENTERED_DIGITS" key that restoreDigits reads back.
        bundle.putString("ENTERED_DIGITS", this.pinEntryHelper.getPin());
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Finishes directly without calling the superclass handler.
        finish();
    }

    private void restoreDigits(Bundle bundle) {
        if (bundle != null) {
            String digits = bundle.getString("ENTERED_DIGITS");
            if (!TextUtils.isEmpty(digits)) {
                // Each saved char is replayed through addDigit, so a restored PIN passes the same
                // completion check as typed input. The digits are not written back into the
                // EditText.
                for (char c : digits.toCharArray()) {
                    addDigit(c);
                }
            }
        }
    }

    private void setupViews() {
        Accessibility.requestFocus(findViewById(IdRes.title));
        this.container = findViewById(IdRes.container);
        this.digitsField = (EditText) findViewById(IdRes.digits);
        this.digitsField.addTextChangedListener(this.digitWatcher);
        this.digitsField.setLongClickable(false);
        this.pinEntryHelper = PinIndicator.create(this, true);
        // Matches the count of 3 that addDigit compares against.
        this.pinEntryHelper.setTotal(3);
    }

    private void addDigit(char c) {
        // The dialog opens only when addCharacter returns exactly 3, and lastDigits is set first
        // because onPhoneVerificationMethodSelected sends it.
        if (this.pinEntryHelper.addCharacter(c) == 3) {
            setLastDigits(this.pinEntryHelper.getPin());
            showVerificationMethodDialog();
        }
    }

    /**
     * Called by DigitTextWatcher when a single character is deleted from the field.
     */
    public void onDigitRemoved() {
        this.pinEntryHelper.deleteCharacter();
    }

    @Override
    public void showContainer() {
        this.container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestStarted() {
        showProgressDialog();
    }

    @Override // com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener
    public void onPhoneVerificationMethodSelected(String str) {
        "Validation type selected: ".concat(String.valueOf(str));
        showProgressDialog();
        // lastDigits holds the PIN captured when the third digit arrived, before the dialog
        // appeared.
        this.presenter.requestChallenge(this.lastDigits, str);
    }

    @Override // com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener
    public void onPhoneVerificationMethodCanceled(boolean z) {
        this.pinEntryHelper.reset();
        this.digitsField.setText((CharSequence) null);
        // The flag picks the keyboard delay. The failure callback passes true for 3500 ms, and the
        // initial onCreate call passes false for 300 ms.
        showKeyboardDelayed(z);
    }

    private void showKeyboardDelayed(boolean z) {
        // The no-argument Handler binds to the calling thread's looper, so showKeyboard runs on
        // the thread that made this call.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                VerificationCodeActivity.this.showKeyboard();
            }
        }, z ? 3500 : 300);
    }

    private void showVerificationMethodDialog() {
        KeyboardUtils.hideKeyboard(this);
        // The tag lookup keeps a repeated completion, such as a restored PIN, from stacking a
        // second dialog.
        if (getSupportFragmentManager().findFragmentByTag(PhoneVerificationMethodFragment.TAG) == null) {
            PhoneVerificationMethodFragment.showOnLayoutChange(this);
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this.digitsField);
    }

    private VerificationPresenter createPresenter(String str) {
        // True when AppCore reports a non-empty SDK ID. Passed to the presenter as its last
        // argument.
        boolean hasSdkId = !TextUtils.isEmpty(AppCore.getSdkId());
        CallsignSender apiClient = new ApiClientFactory().createCallsignSender(this);
        CallsignEncoder encoder = new CallsignEncoder(new CallsignClient());
        return new VerificationPresenter(this, str, apiClient, createStatusCallback(), encoder, hasSdkId);
    }

    private StatusCodeCallback createStatusCallback() {
        PhoneVerificationController createController = createController(this.userId, this);
        // Attaching flowListener lets failures reported through the controller's flow listener
        // reach ErrorProgressCallback.onFailure, which resets the entry.
        createController.setFlowListener(this.flowListener);
        return new StatusCodeCallback(AppCore.getApiErrorHandler(), createController);
    }

    private void setLastDigits(String str) {
        "lastDigits entered: ".concat(String.valueOf(str));
        this.lastDigits = str;
    }

    @Override
    public Screen getScreen() {
        return Screen.REACTIVATION_ENTER_INFO;
    }

    @Override
    public String getProgressDialogTag() {
        return "REQUEST_SECURITY_CODE";
    }

    final class ErrorProgressCallback extends ActivityProgressCallback {
        private VerificationCodeActivity owner;

        ErrorProgressCallback(BaseActivity baseActivity, ErrorHandler resultHandler) {
            super(baseActivity, resultHandler);
            this.owner = VerificationCodeActivity.this;
        }

        @Override
        public void onFailure(int i) {
            // The base class handles the error first, then the entry is cleared with the long
            // keyboard delay.
            super.onFailure(i);
            this.owner.onPhoneVerificationMethodCanceled(true);
        }
    }

    final class DigitTextWatcher implements TextWatcher {
        private VerificationCodeActivity owner;

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        private DigitTextWatcher() {
            this.owner = VerificationCodeActivity.this;
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // i3 is the number of inserted characters, so only single-character insertions count.
            // Typing "7" gives a count of 1 and adds '7'. A multi-character paste or a non-digit
            // is ignored, though it stays in the field.
            if (i3 == 1) {
                char charAt = charSequence.charAt(i);
                if ("0123456789".contains(String.valueOf(charAt))) {
                    this.owner.addDigit(charAt);
                    return;
                }
                return;
            }
            // i2 is the number of replaced characters. A single deletion removes one PIN
            // character, while larger removals are ignored.
            if (i2 == 1) {
                this.owner.onDigitRemoved();
            }
        }
    }
}
