package app.ids;

public final class ColorRes2 {

    public static final int primaryColor;
    public static final int accentColor;
    public static final int dividerColor;
    public static final int b;
    public static final int c;

    static {
        primaryColor = 2131820783;
        accentColor = 2131820791;
        dividerColor = 2131820792;
        b = 2131820793;
        c = 2131820794;
    }

}
