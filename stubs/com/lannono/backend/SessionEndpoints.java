// Part of the stand-in for the Callsign backend (see CallsignBackend): the app init (InitApi: POST api/init) and
// the device sessions it opens (GET api/app/init: 204 while the device has one), as the SDK's CryptoLib lays them out. The init body is {"body", "signature"}: the
// body holds the device id and its EC P-256 public key (base64 X.509), the signature is the device's ECDSA
// (SHA256withECDSA) over the body. The answer is {"publicKey"}: a new backend EC P-256 key for that device; both
// sides then derive the session keys HMAC-SHA256(SHA-256(ECDH(device, backend)), "enc"|"mac"). Sealed values are
// base64(iv(12) || AES-256-GCM), hashes base64(HMAC-SHA256(mac key, text)). A later request names its device by
// the device id header (apps that embed the SDK) or else by the device UUID header that the init request carried.
package com.lannono.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SessionEndpoints {

    static final String DEVICE_ID_HEADER = "X-Callsign-DeviceId";
    static final String DEVICE_UUID_HEADER = "X-Callsign-DeviceUuid";

    /** A device's session: its keys, derived at app init. */
    static final class Session {
        final String deviceId;
        final byte[] encKey;
        final byte[] macKey;
        /** The device's public key and the backend's key pair of this session (transactions are signed with it). */
        PublicKey deviceKey;
        KeyPair backendKey;

        Session(String deviceId, byte[] encKey, byte[] macKey) {
            this.deviceId = deviceId;
            this.encKey = encKey;
            this.macKey = macKey;
        }

        String seal(String text) throws GeneralSecurityException {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return CallsignBackend.base64(out);
        }

        String open(String sealed) throws GeneralSecurityException {
            byte[] data = Base64.getDecoder().decode(sealed);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        }

        String hash(String text) throws GeneralSecurityException {
            return CallsignBackend.base64(hmac(macKey, text));
        }
    }

    private final CallsignBackend backend;
    /** The open sessions, by device id and by device UUID. */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The public key of each device, by device id (a key refresh replaces it). */
    final Map<String, PublicKey> deviceKeys = new ConcurrentHashMap<>();
    /** Whether an init with this init data is refused (403) until the device proves a security code. */
    java.util.function.Predicate<String> refusesInit = initData -> false;

    SessionEndpoints(CallsignBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("POST", "/api/init", this::init);
        backend.route("GET", "/api/app/init", request -> sessionOf(request) != null ? new CallsignBackend.Reply(204, null)
                : CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No app init for this device\"}"));
    }

    /** The session of the device that sent the request (its device id header), or null. */
    Session sessionOf(CallsignBackend.Request request) {
        String deviceId = request.header(DEVICE_ID_HEADER);
        String deviceUuid = request.header(DEVICE_UUID_HEADER);
        return deviceId != null ? sessions.get(deviceId) : deviceUuid != null ? sessions.get("uuid:" + deviceUuid) : null;
    }

    private CallsignBackend.Reply init(CallsignBackend.Request request) {
        try {
            JsonObject envelope = JsonParser.parseString(request.body).getAsJsonObject();
            String body = envelope.get("body").getAsString();
            JsonObject details = JsonParser.parseString(body).getAsJsonObject();
            String deviceId = details.get("deviceId").getAsString();
            PublicKey deviceKey = KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(details.get("devicePublicKey").getAsString())));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(deviceKey);
            signature.update(body.getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getDecoder().decode(envelope.get("signature").getAsString()))) {
                return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Bad init signature\"}");
            }
            if (details.has("initData") && refusesInit.test(details.get("initData").getAsString())) {
                return CallsignBackend.json(403, "{\"errorCode\":403,\"message\":\"Security code required\"}");
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair backendKey = generator.generateKeyPair();
            Session session = derive(deviceId, backendKey, deviceKey);
            sessions.put(deviceId, session);
            deviceKeys.put(deviceId, deviceKey);
            if (request.header(DEVICE_UUID_HEADER) != null) {
                sessions.put("uuid:" + request.header(DEVICE_UUID_HEADER), session);
            }
            return CallsignBackend.json(200, Collections.singletonMap("publicKey",
                    CallsignBackend.base64(backendKey.getPublic().getEncoded())));
        } catch (GeneralSecurityException | RuntimeException e) {
            return CallsignBackend.json(400, "{\"errorCode\":400,\"message\":\"Bad init request\"}");
        }
    }

    /** The device's session of its key and the backend's key pair, which signs its transactions. */
    static Session derive(String deviceId, KeyPair backendKey, PublicKey deviceKey) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(backendKey.getPrivate());
        agreement.doPhase(deviceKey, true);
        byte[] shared = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        Session session = new Session(deviceId, hmac(shared, "enc"), hmac(shared, "mac"));
        session.deviceKey = deviceKey;
        session.backendKey = backendKey;
        return session;
    }

    static byte[] hmac(byte[] key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
