package app.ids;

import com.lannono.app.R;

public final class i {

    public static final int f = R.drawable.cs_ic_notification;
}
