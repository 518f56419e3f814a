package sdk.core.api;

import app.callbacks.GenericCallback;
import app.callbacks.ToggleCallback;
import app.ids.AppController;

import com.lannono.core.AppCore;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.VersionUtils;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.sdk.internal.ApiRequestSender;
import com.lannono.sdk.internal.CertHashChecker;
import com.lannono.sdk.internal.TokenApi;
import com.lannono.sdk.model.RequestInformation;

/**
 * SDK calls made by the app outside {@link AppController}: name checks, request details, registration state and
 * the push token.
 */
public final class SdkClient {

    private static final int MAX_NAME_LENGTH = 50;

    private SdkClient() {
    }

    /**
     * Checks the names typed for the profile: the callback is told whether both are acceptable.
     */
    public static void updateProfileName(String firstName, String lastName, ToggleCallback callback) {
        callback.onToggled(isValidName(firstName) && isValidName(lastName));
    }

    private static boolean isValidName(String name) {
        if (name == null) {
            return true;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isISOControl(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads from the item's site the response, website and description of the request that the action URI names.
     */
    public static void getRequestInformation(String siteId, String actionUri, GenericCallback<RequestInformation> callback) {
        CreatorUtil.createActivityFeedSitesHelper().getRequestInfo(siteId, actionUri, callback);
    }

    /**
     * @return 1 when the device holds a registered callsign, else 0
     */
    public static int getRegistrationState() {
        return AppController.getLoginState();
    }

    /**
     * Registers the device's push token with the backend, encrypted for the HQ site.
     */
    public static void registerPushToken(String token) {
        TokenApi tokenApi = AppCore.getApiManager().getRetrofit().create(TokenApi.class);
        new ApiRequestSender(tokenApi, null, CryptoLibrary.getInstance(), AppCore.getApiErrorHandler(), new CertHashChecker())
                .registerPushToken(token, VersionUtils.getAppVersion());
    }
}
