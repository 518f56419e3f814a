package app.ids;

public final class ColorRes2 {

    public static final int primaryColor;
    public static final int accentColor;
    public static final int dividerColor;

    static {
        primaryColor = 2131820783;
        accentColor = 2131820791;
        dividerColor = 2131820792;
    }

}
