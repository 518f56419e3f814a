package app.ids;

public final class AttrRes {

    public static final int titleAttr;
    public static final int subtitleAttr;

    static {
        titleAttr = 2130771980;
        subtitleAttr = 2130771981;
    }

}
