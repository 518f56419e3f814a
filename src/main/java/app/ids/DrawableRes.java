package app.ids;

import com.lannono.app.R;

public final class DrawableRes {

    public static final int default_logo = R.drawable.ic_service_default_logo;
    public static final int iconIdle = R.drawable.cs_ic_status_idle;
    public static final int iconError = R.drawable.cs_ic_status_error;
    public static final int iconSuccess = R.drawable.cs_ic_status_success;
    public static final int ic_up = R.drawable.cs_ic_arrow_back;
}
