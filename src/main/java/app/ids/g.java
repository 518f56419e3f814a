package app.ids;

import com.lannono.app.R;

public final class g {

    public static final int a = R.color.cs_notification;
}
