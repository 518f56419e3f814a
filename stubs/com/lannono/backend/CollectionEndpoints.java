// Part of the stand-in for the Callsign backend (see CallsignBackend): the device data collection server ("Minerva",
// the app's setting callsign.minerva_base_url), with the collection config (ConfigApi) and the event upload
// (EventApi). Both are keyed with the HQ site key, which the app and the backend share before any session: the
// X-Callsign-Hash header is base64(HMAC-SHA256(HQ site key, text)), of the sdk id and the request id for the config
// and of the event for an upload; the config goes out sealed as base64(iv(12) || AES-256-GCM) under
// SHA-256(HQ site key). The events that arrive are kept, in order, for tests to read.
package com.lannono.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CollectionEndpoints {

    private static final String PATH = "/ip/mobile-crypto-gateway/1e/";

    /** The collectors that the config switches on: device details, location and behaviour. */
    final List<String> switches = new CopyOnWriteArrayList<>(Arrays.asList("networkInterfaces",
            "installedApplications", "accessibilityOptions", "accessibilityServices", "screenInfo", "brand", "model",
            "os", "kernelVersion", "httpUserAgent", "uuid", "advertisingId", "simState", "bluetoothMacAddress",
            "currentWifiSsid", "currentWifiBssid", "language", "currentWallpaper", "currentInputMethod",
            "screenLockTimeout", "screenLockSet", "rootCheck", "trueId", "passwordVisibility", "wifiSleepPolicy",
            "externalStorageSize", "internalStorageSize", "externalStorageFree", "internalStorageFree", "location",
            "behavior"));
    /** The events received, parsed. */
    final List<JsonObject> events = new CopyOnWriteArrayList<>();

    private final CallsignBackend backend;

    CollectionEndpoints(CallsignBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", PATH + "config/android/([^/]+)", this::config);
        backend.route("POST", PATH + "events/android/([^/]+)", this::event);
    }

    private CallsignBackend.Reply config(CallsignBackend.Request request) {
        String sdkId = request.groups.get(0);
        if (!hmac(sdkId + request.query.get("requestId")).equals(request.header("X-Callsign-Hash"))) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Bad hash\"}");
        }
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("active", true);
        settings.put("blockThreshold", 0.5);
        settings.put("collectionTimeout", 30);
        settings.put("switches", new ArrayList<>(switches));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("collectionSettings", settings);
        config.put("platform", "android");
        config.put("sdkId", sdkId);
        config.put("tenantId", "callsign");
        return new CallsignBackend.Reply(200, seal(backend.gson.toJson(config)));
    }

    private CallsignBackend.Reply event(CallsignBackend.Request request) {
        if (!hmac(request.body).equals(request.header("X-Callsign-Hash"))) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Bad hash\"}");
        }
        events.add(JsonParser.parseString(request.body).getAsJsonObject());
        return new CallsignBackend.Reply(200, "accepted");
    }

    private static String hqSiteKey() {
        return System.getProperty("callsign.hq_site_key", ConfigEndpoints.DEFAULT_HQ_SITE_KEY);
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hqSiteKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return CallsignBackend.base64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String seal(String text) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(hqSiteKey().getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return CallsignBackend.base64(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
