package app.lib.core;

import com.lannono.app.R;

public final class StringRes {

    public static final int default_error = R.string.cs_error_something_went_wrong;
}
