package app.sdk.base;

import com.lannono.app.R;

public final class Layouts {

    public static final int activity_key_refresh = R.layout.activity_key_refresh;
}
