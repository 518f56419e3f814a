package com.lannono.core.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannono.cryptolib.CryptoLibrary;

/**
 * Answers whether a user is registered on this device: the crypto library holds the client id that the
 * backend gave at registration.
 */
public class UserUtils {
    private final SharedPreferences preferences;

    public UserUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static String getUserId() {
        return CryptoLibrary.getInstance().getKeyStorage().getClientId();
    }

    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }
}
