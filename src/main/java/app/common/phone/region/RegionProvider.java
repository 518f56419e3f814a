package app.common.phone.region;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Gives the phone number metadata with which profile numbers are formatted.
 */
public final class RegionProvider {

    private RegionProvider() {
    }

    public static PhoneNumberUtil getRegion() {
        return PhoneNumberUtil.getInstance();
    }
}
