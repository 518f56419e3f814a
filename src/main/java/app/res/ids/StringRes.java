package app.res.ids;

import com.lannono.app.R;

public final class StringRes {

    public static final int failedText = R.string.confirmation_failed;
    public static final int successText = R.string.confirmation_success;
    public static final int confirmedText = R.string.confirmation_confirmed;
    public static final int idleText = R.string.confirmation_idle;
    public static final int confirmMessage = R.string.confirmation_message;
    public static final int primaryAnnouncement = R.string.key_refresh_primary_announcement;
    public static final int secondaryAnnouncement = R.string.key_refresh_secondary_announcement;
}
