package app.ids;

public final class DimenRes {

    public static final int marginSmall;
    public static final int marginMedium;
    public static final int marginLarge;

    static {
        marginSmall = 2131165328;
        marginMedium = 2131165330;
        marginLarge = 2131165408;
    }

}
