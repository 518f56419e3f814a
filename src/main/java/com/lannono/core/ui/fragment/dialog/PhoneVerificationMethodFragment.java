package com.lannono.core.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.ids.AppController;
import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.widget.AccessibilityFocusDetectableButton;
import com.lannono.core.util.UiUtils;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.internal.CharPermuter;

/**
 * Bottom sheet dialog that asks the user to choose a phone verification method.
 */
public class PhoneVerificationMethodFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static long cipherKey;
    // Counters updated throughout the class; some of their values lead to deliberate exceptions.
    private static int flowTag = 0;
    public static final String TAG;
    private static int pinInputView = 1;

    /**
     * Notified about the outcome of the dialog.
     */
    public interface SelectVerificationTypeDialogListener {
        /**
         * Called when the dialog is canceled.
         */
        void onPhoneVerificationMethodCanceled(boolean cancelable);

        /**
         * Called when the user selects a verification method.
         */
        void onPhoneVerificationMethodSelected(String method);
    }

    private SelectVerificationTypeDialogListener mListener;

    static {
        initCipherKey();

        TAG = PhoneVerificationMethodFragment.class.getCanonicalName();
        int next = pinInputView + 49;
        flowTag = next % 128;
        int parity = next % 2;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(String input, int i) {
        char[] data = (char[])(input != null ? input.toCharArray() : input);
        synchronized (CharPermuter.LOCK) {
            char[] decryptStr = CharPermuter.permute(cipherKey, data, i);
            CharPermuter.index = 4;
            while (CharPermuter.index < decryptStr.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                int index = CharPermuter.index;
                decryptStr[index] = (char) (decryptStr[index] ^ decryptStr[index % 4] ^ (CharPermuter.offset * cipherKey));
                CharPermuter.index++;
            }
            return new String(decryptStr, 4, decryptStr.length - 4);
        }
    }

    /**
     * Opens the bottom sheet on behalf of {@link KeyboardLayoutListener}.
     */
    static void openBottomSheetFromListener(FragmentManager fragmentManager, String phoneNumber) {
        int next = flowTag + 113;
        pinInputView = next % 128;
        int parity = next % 2;
        openBottomSheet(fragmentManager, phoneNumber);
        next = pinInputView + 71;
        flowTag = next % 128;
        if ((next % 2 != 0 ? 79 : 14) != 79) {
            return;
        }
        ((PhoneVerificationMethodFragment) null).superHashCode();
    }

    /**
     * Attaches a global layout listener to the activity root, so the bottom sheet is opened
     * after the next change of the root view's height (e.g. the keyboard being shown or hidden).
     *
     * @param activity    The {@link FragmentActivity} whose root view gets the layout listener.
     * @param phoneNumber The phone number which will be displayed.
     *
     * @see KeyboardLayoutListener#onGlobalLayout()
     */
    private static void addKeyboardShownListener(FragmentActivity activity, String phoneNumber) {
        final View activityRootView = activity.findViewById(IdRes.root_view);
        activityRootView.requestLayout();
        activityRootView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new KeyboardLayoutListener(activityRootView, activity.getSupportFragmentManager(),
                                                                              phoneNumber));
        int next = flowTag + 25;
        pinInputView = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        int i = 73 / 0;
    }

    /**
     * Will create new instance of that fragment with the specified phone number which will be displayed
     * in the dialog.
     *
     * @param phoneNumber Phone number to display, may be {@code null}.
     * @return {@link PhoneVerificationMethodFragment} instance.
     */
    private static PhoneVerificationMethodFragment newInstance(String phoneNumber) {
        Bundle args = new Bundle();
        if ((phoneNumber != null ? '#' : '3') != '3') {
            args.putString(BundleExtras.PHONE_NUMBER, phoneNumber);
            int next = pinInputView + 13;
            flowTag = next % 128;
            int parity = next % 2;
        }
        PhoneVerificationMethodFragment fragment = new PhoneVerificationMethodFragment();
        fragment.setArguments(args);
        int next = pinInputView + 63;
        flowTag = next % 128;
        if (next % 2 != 0) {
            int i = 85 / 0;
            return fragment;
        }
        return fragment;
    }

    /**
     * Displays a new {@link PhoneVerificationMethodFragment} with the specified phone number.
     *
     * @param fragmentManager The {@link FragmentManager} used to show the fragment.
     * @param phoneNumber     The phone number which will be displayed.
     */
    private static void openBottomSheet(FragmentManager fragmentManager, String phoneNumber) {
        int next = flowTag + 13;
        pinInputView = next % 128;
        int parity = next % 2;

        newInstance(phoneNumber).show(fragmentManager, TAG);

        next = flowTag + 39;
        pinInputView = next % 128;
        parity = next % 2;
    }

    /**
     * Sets the texts of the dialog. If a phone number was passed, it is shown in the description.
     *
     * @param view Base view passed through {@link PhoneVerificationMethodFragment#onViewCreated(View, Bundle)} method.
     *             If the views are not found, nothing will happen.
     */
    private void setText(View view) {
        TextView phoneNumberView = (TextView) view.findViewById(IdRes.cs_phone_verification_number);
        TextView smsDescriptionView = (TextView) view.findViewById(IdRes.cs_phone_verification_description);

        if ((phoneNumberView != null ? 'V' : 'Y') == 'V') {
            int next = flowTag + 75;
            pinInputView = next % 128;
            if (next % 2 == 0) {
                int i = 70 / 0;
            }
            if (smsDescriptionView == null) {
                return;
            }
            Bundle args = getArguments();
            if ((args != null ? 'L' : 'C') != 'C') {
                next = flowTag + 69;
                pinInputView = next % 128;
                int parity = next % 2;
                if ((args.containsKey(BundleExtras.PHONE_NUMBER) ? '\u0000' : '\u0001') == 0) {
                    next = pinInputView + 87;
                    flowTag = next % 128;
                    parity = next % 2;
                    String phoneNumber = args.getString(BundleExtras.PHONE_NUMBER);
                    phoneNumberView.setVisibility(View.VISIBLE);
                    smsDescriptionView.setText(Html.fromHtml(getString(StringRes2.cs_phone_verification_sms_description, phoneNumber)));
                    return;
                }
            }
            smsDescriptionView.setText(getString(StringRes2.cs_phone_verification_description));
            next = flowTag + 51;
            pinInputView = next % 128;
            int parity = next % 2;
        }
    }

    /**
     * Displays the {@link PhoneVerificationMethodFragment} right away.
     *
     * @param activity {@link FragmentActivity} the bottom sheet dialog is displayed in.
     */
    public static void show(FragmentActivity activity) {
        int next = flowTag + 27;
        pinInputView = next % 128;
        int parity = next % 2;
        show(activity, null, false);
        next = flowTag + 79;
        pinInputView = next % 128;
        parity = next % 2;
    }

    /**
     * Displays the {@link PhoneVerificationMethodFragment} after the next layout change of the activity.
     *
     * @param activity {@link FragmentActivity} the bottom sheet dialog is displayed in.
     */
    public static void showOnLayoutChange(FragmentActivity activity) {
        int next = flowTag + 123;
        pinInputView = next % 128;
        show(activity, null, true);
        next = flowTag + 27;
        pinInputView = next % 128;
        int parity = next % 2;
    }

    /**
     * Displays the {@link PhoneVerificationMethodFragment} after the next layout change of the activity.
     *
     * @param activity    {@link FragmentActivity} the bottom sheet dialog is displayed in.
     * @param phoneNumber Optional phone number, may be {@code null}.
     */
    public static void showOnLayoutChange(FragmentActivity activity, String phoneNumber) {
        int next = pinInputView + 23;
        flowTag = next % 128;
        int parity = next % 2;
        show(activity, phoneNumber, true);
        next = flowTag + 53;
        pinInputView = next % 128;
        parity = next % 2;
    }

    /**
     * Shows the dialog either right away or, if {@code wasSoftInputShown} is set, after the next
     * layout change of the activity.
     *
     * @param activity    The {@link FragmentActivity} the dialog is displayed in.
     * @param phoneNumber The phone number which will be displayed.
     * @see #addKeyboardShownListener(FragmentActivity, String)
     */
    private static void show(final FragmentActivity activity, String phoneNumber, boolean wasSoftInputShown) {
        int next = flowTag + 1;
        pinInputView = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
            if (!wasSoftInputShown) {
                openBottomSheet(activity.getSupportFragmentManager(), phoneNumber);
                return;
            }
        } else if (!wasSoftInputShown) {
            openBottomSheet(activity.getSupportFragmentManager(), phoneNumber);
            return;
        }
        addKeyboardShownListener(activity, phoneNumber);
        next = flowTag + 91;
        pinInputView = next % 128;
        int parity = next % 2;
    }

    static void initCipherKey() {
        cipherKey = -779820590352350162L;
    }

    @Override
    public void onAttach(Context context) {
        int next = flowTag + 53;
        pinInputView = next % 128;
        int parity = next % 2;
        super.onAttach(context);
        if ((context instanceof SelectVerificationTypeDialogListener ? ']' : 'X') == ']') {
            this.mListener = (SelectVerificationTypeDialogListener) context;
            next = flowTag + 89;
            pinInputView = next % 128;
            if ((next % 2 == 0 ? '\n' : 'L') != '\n') {
                return;
            }
            int i2 = 78 / 0;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        int next = pinInputView + 51;
        int updated = next % 128;
        flowTag = updated;
        if ((next % 2 != 0 ? 'Q' : '\u0004') != '\u0004') {
            int length = ((Object[]) null).length;
            if (this.mListener == null) {
                return;
            }
        } else if (this.mListener == null) {
            return;
        }
        updated += 11;
        pinInputView = updated % 128;
        int parity = updated % 2;
        this.mListener.onPhoneVerificationMethodCanceled(false);
        next = pinInputView + 29;
        flowTag = next % 128;
        parity = next % 2;
    }

    @Override
    public void onClick(View view) {
        int counter = pinInputView;
        int next = counter + 55;
        flowTag = next % 128;
        int parity = next % 2;
        if ((view instanceof AccessibilityFocusDetectableButton ? '\u0000' : '\u0001') == 0) {
            counter += 23;
            flowTag = counter % 128;
            AccessibilityFocusDetectableButton button;
            int id;
            if (counter % 2 != 0) {
                button = (AccessibilityFocusDetectableButton) view;
                id = button.getId();
                int length = ((Object[]) null).length;
            } else {
                button = (AccessibilityFocusDetectableButton) view;
                id = button.getId();
            }
            if (id == IdRes.cs_phone_verification_sms) {
                if (this.mListener != null && button.isValidClick()) {
                    this.mListener.onPhoneVerificationMethodSelected("SMS_VALIDATION");
                    dismiss();
                }
                return;
            }
            if (id == IdRes.cs_phone_verification_call) {
                next = flowTag + 27;
                pinInputView = next % 128;
                if (next % 2 != 0) {
                    if (this.mListener == null) {
                        return;
                    }
                } else {
                    ((PhoneVerificationMethodFragment) null).superHashCode();
                    if (this.mListener == null) {
                        return;
                    }
                }
                if (button.isValidClick()) {
                    this.mListener.onPhoneVerificationMethodSelected("VOICE_VALIDATION");
                    dismiss();
                    next = pinInputView + 111;
                    flowTag = next % 128;
                    parity = next % 2;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int next = pinInputView + 15;
        flowTag = next % 128;
        int parity = next % 2;
        return inflater.inflate(LayoutRes.cs_phone_verification_method_dialog, container, parity != 0);
    }

    @Override
    public void onResume() {
        int next = pinInputView + 99;
        flowTag = next % 128;
        if ((next % 2 != 0 ? '9' : '\n') != '\n') {
            super.onResume();
            AppController.trackScreen(Screen.PHONE_VERIFICATION_METHOD_DIALOG);
            int i = 84 / 0;
        } else {
            super.onResume();
            AppController.trackScreen(Screen.PHONE_VERIFICATION_METHOD_DIALOG);
        }
        next = pinInputView + 5;
        flowTag = next % 128;
        int parity = next % 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int next = pinInputView + 123;
        flowTag = next % 128;
        int parity = next % 2;
        super.onViewCreated(view, savedInstanceState);
        setText(view);
        View firstOptionButton = view.findViewById(IdRes.cs_phone_verification_sms);
        View secondOptionButton = view.findViewById(IdRes.cs_phone_verification_call);
        firstOptionButton.setOnClickListener(this);
        secondOptionButton.setOnClickListener(this);
        UiUtils.fixSetStateExpandedForBottomSheetDialog(getDialog());
        next = pinInputView + 107;
        flowTag = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Opens the {@link PhoneVerificationMethodFragment} once the height difference between the
     * activity root view and its parent changes (e.g. the keyboard is shown or hidden).
     */
    static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View mActivityRootView;
        private final FragmentManager mFragmentManager;
        private int mPreviousHeightDiff;
        private final String mPhoneNumber;

        KeyboardLayoutListener(View activityRootView, FragmentManager fragmentManager, String phoneNumber) {
            this.mActivityRootView = activityRootView;
            this.mFragmentManager = fragmentManager;
            this.mPhoneNumber = phoneNumber;
        }

        private void openBottomSheetDelayed() {
            openBottomSheetFromListener(this.mFragmentManager, this.mPhoneNumber);
        }

        @Override
        public void onGlobalLayout() {
            int heightDiff = this.mActivityRootView.getRootView().getHeight() - this.mActivityRootView.getHeight();
            if (heightDiff != this.mPreviousHeightDiff) {
                this.mPreviousHeightDiff = heightDiff;
                UiUtils.removeOnGlobalLayoutListener(this.mActivityRootView, this);
                // Open the bottom sheet with a 50ms delay.
                new Handler().postDelayed(() -> openBottomSheetDelayed(), 50);
            }
        }
    }
}
