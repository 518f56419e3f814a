package app.ids;

public final class ColorRes2 {

    public static final int primaryColor;
    public static final int accentColor;
    public static final int dividerColor;
    public static final int callsignDialogAnimation;
    public static final int callsignProgressDialog;

    static {
        primaryColor = 2131820783;
        accentColor = 2131820791;
        dividerColor = 2131820792;
        callsignDialogAnimation = 2131820793;
        callsignProgressDialog = 2131820794;
    }

}
