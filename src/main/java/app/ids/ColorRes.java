package app.ids;

import com.lannono.app.R;

public final class ColorRes {

    public static final int cs_dialog_tint = R.color.cs_dialog_tint;
    public static final int error_background = R.color.error_background;
    public static final int message_background = R.color.message_background;
    public static final int error_text = R.color.error_text;
    public static final int message_text = R.color.message_text;
    public static final int progress_indicator_color = R.color.progress_indicator_color;
    public static final int colorDefault = R.color.cs_text_default;
    public static final int colorAccent = R.color.cs_accent;
    public static final int linkHighlight = R.color.link_highlight;
    public static final int pinDigitEmpty = R.color.pin_digit_empty;
    public static final int pinDigitFilled = R.color.pin_digit_filled;
}
