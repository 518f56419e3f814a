package app.ids;

import com.lannono.app.R;

public final class LayoutRes {

    public static final int cs_phone_verification_method_dialog = R.layout.cs_phone_verification_method_dialog;
    public static final int cs_progress_dialog = R.layout.cs_progress_dialog;
    public static final int swipe_card_layout = R.layout.swipe_card_layout;
    public static final int bottomSheet = R.layout.bottom_sheet;
    public static final int pin_checkbox = R.layout.pin_checkbox;
    public static final int dialogConfirmation = R.layout.dialog_confirmation;
    public static final int activity_kill_switch = R.layout.activity_kill_switch;
    public static final int activity_pin_pad = R.layout.activity_pin_pad;
    public static final int activity_otp = R.layout.activity_otp;
    public static final int activityRegistration = R.layout.activity_registration;
    public static final int pin_entry = R.layout.pin_entry;
    public static final int pin_separator = R.layout.pin_separator;
    public static final int pinDigit = R.layout.pin_digit;
    public static final int recoveryCode = R.layout.recovery_code;
    public static final int TRANSACTION_LAYOUT = R.layout.activity_transaction;
    public static final int fragment_transaction_detail = R.layout.fragment_transaction_detail;
    public static final int activity_verification_code = R.layout.activity_verification_code;
    public static final int reactivation_verification_activity = R.layout.reactivation_verification_activity;
}
