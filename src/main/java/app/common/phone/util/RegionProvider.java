package app.common.phone.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Gives the phone number metadata with which numbers typed at registration are formatted.
 */
public final class RegionProvider {

    private RegionProvider() {
    }

    public static PhoneNumberUtil getDefaultRegion() {
        return PhoneNumberUtil.getInstance();
    }
}
