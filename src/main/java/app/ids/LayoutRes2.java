package app.ids;

public final class LayoutRes2 {

    public static final int mainLayout;

    static {
        mainLayout = 2131558403;
    }

}
