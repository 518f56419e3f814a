package app.res.styles;

import com.lannono.app.R;

public final class Styles {

    public static final int dialogTheme = R.style.CallsignDialogTheme;
}
