package app.ids;

import com.lannono.app.R;

public final class AttrRes {

    public static final int titleAttr;
    public static final int subtitleAttr;
    public static final int ATTR_TITLE = R.anim.slide_in_right;
    public static final int ATTR_SUBTITLE = R.anim.slide_out_left;
    public static final int fragment_enter = R.anim.fragment_fade_in;
    public static final int fragment_exit = R.anim.fragment_fade_out;

    static {
        titleAttr = 2130771980;
        subtitleAttr = 2130771981;
    }

}
