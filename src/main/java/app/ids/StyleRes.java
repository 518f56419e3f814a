package app.ids;

public final class StyleRes {

    public static final int themeStyle;
    public static final int accentStyle;

    static {
        themeStyle = 2130968889;
        accentStyle = 2130968890;
    }

}
