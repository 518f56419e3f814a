package com.lannono.cryptolib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.lannono.cryptolib.model.Site;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Persistent store of the crypto library: device identity, client id, keys, the sites registered for this device
 * (id, form, url, device session, auth token), the server locker keys of the device sessions and the versions of the
 * last upgrade. Values are kept in a private SharedPreferences file, each one sealed with AES-GCM under a master key
 * that lives in the Android KeyStore.
 */
public class KeyStorage {

    private static final String PREFS_NAME = "com.lannono.cryptolib.KeyStorage";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String MASTER_ALIAS = "cryptolib_master";
    private static final String AES_GCM = "AES/GCM/NoPadding";
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;

    static final String DEVICE_ID = "device_id";
    static final String CLIENT_ID = "client_id";
    static final String APP_ID = "app_id";
    private static final String USER_ID = "user_id";
    static final String DEVICE_PRIVATE_KEY = "device_private_key";
    static final String DEVICE_PUBLIC_KEY = "device_public_key";
    static final String SERVER_PUBLIC_KEY = "server_public_key";
    static final String PENDING_PIN_VERIFIER = "pending_pin_verifier";
    private static final String CLIENT_KEY = "client_key";
    private static final String CLIENT_KEY_VERSION = "client_key_version";
    private static final String SITES = "sites";
    private static final String LOCKER_KEY_PREFIX = "locker_key.";
    private static final String OWNER = "owner";
    private static final String REGISTRATION_ID_PREFIX = "registration_id.";
    private static final String SDK_VERSION = "sdk_version";
    private static final String APP_VERSION = "app_version";
    private static final String CERT_HASH = "cert_hash";
    private static final String CERT_HOST_NAME = "cert_host_name";

    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();
    private SecretKey masterKey;

    public KeyStorage(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** An auth token kept for a site, as {@link #getEntry(String)} returns it. */
    public static final class Entry {
        private final String id;
        private final String value;

        Entry(String id, String value) {
            this.id = id;
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    // ---- device identity and client

    public synchronized String getDeviceId() throws GeneralSecurityException {
        String deviceId = read(DEVICE_ID);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            write(DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public synchronized String getClientId() {
        try {
            return read(CLIENT_ID);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The app id that the backend gave this installation at registration; null before. */
    public synchronized String getAppId() {
        try {
            return read(APP_ID);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Keeps the id of the user this device is registered for (or registering). */
    public synchronized void storeUserId(String userId) throws GeneralSecurityException {
        write(USER_ID, userId);
    }

    public synchronized String getUserId() {
        return readQuietly(USER_ID);
    }

    /** Stores a rotated key; returns its version, counted from 1, or 0 when it could not be stored. */
    public synchronized int storeKey(char[] key) {
        if (key == null || key.length == 0) {
            return 0;
        }
        try {
            int version = preferences.getInt(CLIENT_KEY_VERSION, 0) + 1;
            write(CLIENT_KEY, new String(key));
            preferences.edit().putInt(CLIENT_KEY_VERSION, version).apply();
            return version;
        } catch (GeneralSecurityException e) {
            return 0;
        }
    }

    // ---- sites

    public synchronized Site getSite() throws GeneralSecurityException {
        List<JSONObject> sites = readSites();
        if (sites.isEmpty()) {
            throw new GeneralSecurityException("No site registered");
        }
        return toSite(sites.get(0));
    }

    public synchronized String getSiteUrl(String siteId) throws GeneralSecurityException {
        JSONObject site = findSite(siteId);
        return site == null ? null : site.optString("url", null);
    }

    public synchronized String getDeviceSessionId(String siteId) throws GeneralSecurityException {
        JSONObject site = TextUtils.isEmpty(siteId) ? firstSite() : findSite(siteId);
        return site == null ? null : site.optString("deviceSessionId", null);
    }

    /** The ids of all the sites registered for this device. */
    public synchronized String[] getSdkIds() throws GeneralSecurityException {
        List<JSONObject> sites = readSites();
        String[] ids = new String[sites.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sites.get(i).optString("siteId", null);
        }
        return ids;
    }

    /** The auth token of a site. */
    public synchronized Entry getEntry(String siteId) throws GeneralSecurityException {
        JSONObject site = findSite(siteId);
        if (site == null) {
            throw new GeneralSecurityException("Unknown site " + siteId);
        }
        return new Entry(siteId, site.optString("token", null));
    }

    /** Keeps the registration the backend answered: client and app id, and the sites (replacing those of a site id). */
    synchronized void storeRegistration(String clientId, String appId, JSONArray sites) throws GeneralSecurityException {
        if (clientId != null) {
            write(CLIENT_ID, clientId);
        }
        if (appId != null) {
            write(APP_ID, appId);
        }
        if (sites != null) {
            List<JSONObject> stored = readSites();
            for (int i = 0; i < sites.length(); i++) {
                JSONObject site = sites.optJSONObject(i);
                if (site == null) {
                    continue;
                }
                String siteId = site.optString("siteId", null);
                for (int j = stored.size() - 1; j >= 0; j--) {
                    if (TextUtils.equals(siteId, stored.get(j).optString("siteId", null))) {
                        stored.remove(j);
                    }
                }
                stored.add(site);
            }
            write(SITES, new JSONArray(stored).toString());
        }
    }

    // ---- server locker keys (one per device session; dropped when the app leaves the secure screens)

    public synchronized void storeServerLockerKey(String deviceSessionId, String lockerKey) throws GeneralSecurityException {
        if (TextUtils.isEmpty(deviceSessionId) || TextUtils.isEmpty(lockerKey)) {
            throw new GeneralSecurityException("Missing device session or locker key");
        }
        write(LOCKER_KEY_PREFIX + deviceSessionId, lockerKey);
    }

    public synchronized boolean hasServerLockerKey(String deviceSessionId) {
        return !TextUtils.isEmpty(deviceSessionId) && preferences.contains(LOCKER_KEY_PREFIX + deviceSessionId);
    }

    synchronized boolean hasAnyServerLockerKey() {
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(LOCKER_KEY_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    synchronized String getServerLockerKey(String deviceSessionId) throws GeneralSecurityException {
        return TextUtils.isEmpty(deviceSessionId) ? null : read(LOCKER_KEY_PREFIX + deviceSessionId);
    }

    public synchronized void clearServerLockerKey() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(LOCKER_KEY_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    // ---- owner and push registration

    public synchronized void selectOwner(String owner) throws GeneralSecurityException {
        write(OWNER, owner);
    }

    public synchronized void storeRegistrationId(String registrationId) throws GeneralSecurityException {
        String owner = read(OWNER);
        write(REGISTRATION_ID_PREFIX + (owner == null ? "" : owner), registrationId);
    }

    // ---- versions of the last upgrade the backend accepted

    public synchronized void storeSdkVersion(String version) throws GeneralSecurityException {
        write(SDK_VERSION, version);
    }

    public synchronized void storeAppVersion(String version) throws GeneralSecurityException {
        write(APP_VERSION, version);
    }

    public synchronized String getSdkVersion() {
        return readQuietly(SDK_VERSION);
    }

    public synchronized String getAppVersion() {
        return readQuietly(APP_VERSION);
    }

    // ---- certificate pinning

    public synchronized void storeCertHash(String certHash) throws GeneralSecurityException {
        write(CERT_HASH, certHash);
    }

    public synchronized String getCertHash() {
        return readQuietly(CERT_HASH);
    }

    synchronized void storeCertHostName(String hostName) throws GeneralSecurityException {
        write(CERT_HOST_NAME, hostName);
    }

    public synchronized String getCertHostName() throws GeneralSecurityException {
        return read(CERT_HOST_NAME);
    }

    // ---- all keys

    /** Deletes every key and id of this device (profile deletion, key generation failure). */
    public synchronized void deleteAllKeys() {
        preferences.edit().clear().commit();
        masterKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            keyStore.deleteEntry(MASTER_ALIAS);
        } catch (Exception e) {
            // no master key to delete
        }
    }

    // ---- sealed values

    synchronized String read(String name) throws GeneralSecurityException {
        String sealed = preferences.getString(name, null);
        if (sealed == null) {
            return null;
        }
        byte[] data = Base64.decode(sealed, Base64.NO_WRAP);
        if (data.length <= GCM_IV_LENGTH) {
            throw new GeneralSecurityException("Corrupt value " + name);
        }
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.DECRYPT_MODE, masterKey(), new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH));
        cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
        return new String(cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH), StandardCharsets.UTF_8);
    }

    synchronized void write(String name, String value) throws GeneralSecurityException {
        if (value == null) {
            preferences.edit().remove(name).apply();
            return;
        }
        byte[] iv = new byte[GCM_IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_GCM);
        cipher.init(Cipher.ENCRYPT_MODE, masterKey(), new GCMParameterSpec(GCM_TAG_BITS, iv));
        cipher.updateAAD(name.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(sealed, 0, data, iv.length, sealed.length);
        preferences.edit().putString(name, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
    }

    private String readQuietly(String name) {
        try {
            return read(name);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private SecretKey masterKey() throws GeneralSecurityException {
        if (masterKey == null) {
            masterKey = loadPlatformKey();
        }
        return masterKey;
    }

    /** The master key in the Android KeyStore, made on first use. */
    private SecretKey loadPlatformKey() throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (!keyStore.containsAlias(MASTER_ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance("AES", ANDROID_KEY_STORE);
                generator.init(new android.security.keystore.KeyGenParameterSpec.Builder(MASTER_ALIAS,
                        android.security.keystore.KeyProperties.PURPOSE_ENCRYPT
                                | android.security.keystore.KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .setRandomizedEncryptionRequired(false)
                        .build());
                return generator.generateKey();
            }
            return (SecretKey) keyStore.getKey(MASTER_ALIAS, null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private List<JSONObject> readSites() throws GeneralSecurityException {
        List<JSONObject> sites = new ArrayList<>();
        String json = read(SITES);
        if (json == null) {
            return sites;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                sites.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new GeneralSecurityException("Corrupt site list", e);
        }
        return sites;
    }

    private JSONObject findSite(String siteId) throws GeneralSecurityException {
        for (JSONObject site : readSites()) {
            if (TextUtils.equals(siteId, site.optString("siteId", null))) {
                return site;
            }
        }
        return null;
    }

    private JSONObject firstSite() throws GeneralSecurityException {
        List<JSONObject> sites = readSites();
        return sites.isEmpty() ? null : sites.get(0);
    }

    private static Site toSite(JSONObject site) {
        return new Site(site.optString("siteId", null), site.optString("formId", null),
                site.optString("url", null), site.optString("deviceSessionId", null));
    }
}
