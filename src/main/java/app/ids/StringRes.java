package app.ids;

public final class StringRes {

    public static final int titleString;
    public static final int messageString;
    public static final int buttonString;

    static {
        titleString = 2131689472;
        messageString = 2131689473;
        buttonString = 2131689474;
    }

}
