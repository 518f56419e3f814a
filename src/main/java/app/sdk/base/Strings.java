package app.sdk.base;

import com.lannono.app.R;

public final class Strings {

    public static final int registration_title = R.string.registration_title;
    public static final int cert_hash_hint = R.string.cert_hash_hint;
    public static final int default_hint = R.string.default_hint;
    public static final int error_title = R.string.error_title;
    public static final int profile_missing_error = R.string.profile_missing_error;
    public static final int network_error = R.string.cs_error_no_internet;
    public static final int generic_error = R.string.cs_error_something_went_wrong;
    public static final int request_failed_error = R.string.request_failed_error;
    public static final int profile_locked_error = R.string.profile_locked_error;
    public static final int key_refresh_support = R.string.key_refresh_support;
}
