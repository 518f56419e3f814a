package app.ids;

import com.lannono.app.R;

public final class n {

    public static final int Z = R.string.cs_error_something_went_wrong;
    public static final int b0 = R.string.transaction_response_failed;
    public static final int i = R.string.cipher_in_progress;
    public static final int K = R.string.pin_mismatch_title;
    public static final int J = R.string.pin_mismatch_message;
    public static final int c = R.string.pin_changed;
    public static final int o0 = R.string.notification_channel_transactions;
    public static final int o = R.string.notification_channel_service;
}
