// Part of the stand-in for the Callsign backend (see CallsignBackend): the key refresh of a device, as the SDK's
// CryptoLib lays it out. The backend opens a refresh session and pushes its id to the device (type key_refresh;
// keyRefreshPush gives the push's data). POST api/app/refresh/init (session id header, body sealed {"checksum",
// "nonce": the session id, "pinProof"} with its hash) is answered, sealed, with {"serverPublicKey"}: a new backend
// key, with which the device's session keys are derived from then on. POST api/app/refresh/confirm (sealed
// {"nonce", "devicePublicKey": the device's next key, "pinProof"}) is answered, sealed, {"connected": true}; then
// the session keys come from the device's next key and the new backend key. A PIN proof is checked against the PIN
// verifier that the device registered; a wrong one is answered 403. A client under the kill switch
// (CallsignBackend.requireReactivation) is answered 424: its device must reactivate (see ReactivationEndpoints).
package com.lannono.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class RefreshEndpoints {

    private final CallsignBackend backend;
    private final SessionEndpoints sessions;
    private final ProfileEndpoints profiles;
    /** The open refresh sessions: the device of each session id, and the new backend key of each device. */
    private final Map<String, String> devicesBySession = new ConcurrentHashMap<>();
    private final Map<String, KeyPair> newBackendKeys = new ConcurrentHashMap<>();

    RefreshEndpoints(CallsignBackend backend, SessionEndpoints sessions, ProfileEndpoints profiles) {
        this.backend = backend;
        this.sessions = sessions;
        this.profiles = profiles;
    }

    void register() {
        backend.route("POST", "/api/app/refresh/init", this::init);
        backend.route("POST", "/api/app/refresh/confirm", this::confirm);
    }

    /** Opens a refresh session for the callsign's device; the data of the push that tells the device about it. */
    Map<String, String> keyRefreshPush(String callsign) {
        for (Map.Entry<String, String> device : profiles.clientsByDevice.entrySet()) {
            if (callsign.equalsIgnoreCase(profiles.profilesByClient.get(device.getValue()).get("userId").getAsString())) {
                String sessionId = UUID.randomUUID().toString();
                devicesBySession.put(sessionId, device.getKey());
                Map<String, String> push = new LinkedHashMap<>();
                push.put("type", "key_refresh");
                push.put("push_notification_type", "com.lannono.push.key_refresh");
                push.put("KEY_REFRESH_SESSION_ID", sessionId);
                push.put("message", "Please confirm your PIN to refresh your keys");
                return push;
            }
        }
        return null;
    }

    private CallsignBackend.Reply init(CallsignBackend.Request request) throws GeneralSecurityException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        String sessionId = request.header("X-Callsign-SmartAppSessionId");
        if (session == null || sessionId == null || !session.deviceId.equals(devicesBySession.get(sessionId))) {
            return CallsignBackend.json(404, "{\"errorCode\":404,\"message\":\"No key refresh for this device\"}");
        }
        JsonObject body = opened(session, request);
        if (body == null || !sessionId.equals(body.get("nonce").getAsString())) {
            return wrongPin();
        }
        if (profiles.killSwitched.contains(profiles.clientOf(request))) {
            return CallsignBackend.json(424, "{\"errorCode\":424,\"message\":\"Reactivation required\"}");
        }
        devicesBySession.remove(sessionId);
        KeyPair backendKey = newKeyPair();
        newBackendKeys.put(session.deviceId, backendKey);
        String reply = session.seal("{\"serverPublicKey\":\"" + CallsignBackend.base64(backendKey.getPublic().getEncoded()) + "\"}");
        use(session, SessionEndpoints.derive(session.deviceId, backendKey, sessions.deviceKeys.get(session.deviceId)));
        return new CallsignBackend.Reply(200, reply).header("Content-Type", "text/plain; charset=utf-8");
    }

    private CallsignBackend.Reply confirm(CallsignBackend.Request request) throws GeneralSecurityException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        KeyPair backendKey = session == null ? null : newBackendKeys.get(session.deviceId);
        if (backendKey == null) {
            return CallsignBackend.json(404, "{\"errorCode\":404,\"message\":\"No key refresh for this device\"}");
        }
        JsonObject body = opened(session, request);
        if (body == null) {
            return wrongPin();
        }
        newBackendKeys.remove(session.deviceId);
        PublicKey deviceKey = KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(body.get("devicePublicKey").getAsString())));
        String reply = session.seal("{\"connected\":true}");
        sessions.deviceKeys.put(session.deviceId, deviceKey);
        use(session, SessionEndpoints.derive(session.deviceId, backendKey, deviceKey));
        return new CallsignBackend.Reply(200, reply).header("Content-Type", "text/plain; charset=utf-8");
    }

    /** The sealed body of a request whose hash and PIN proof hold, or null. */
    private JsonObject opened(SessionEndpoints.Session session, CallsignBackend.Request request)
            throws GeneralSecurityException {
        String verifier = profiles.pinVerifiers.get(profiles.clientsByDevice.getOrDefault(session.deviceId, ""));
        if (verifier == null || !session.hash(request.body).equals(request.header("X-Callsign-Hash"))) {
            return null;
        }
        JsonObject body = JsonParser.parseString(session.open(request.body)).getAsJsonObject();
        String proof = CallsignBackend.base64(SessionEndpoints.hmac(Base64.getDecoder().decode(verifier),
                body.get("nonce").getAsString()));
        return proof.equals(body.get("pinProof").getAsString()) ? body : null;
    }

    /** The device's session from now on (under its device id and UUID alike). */
    private void use(SessionEndpoints.Session old, SessionEndpoints.Session fresh) {
        sessions.sessions.replaceAll((key, session) -> session == old ? fresh : session);
    }

    private static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static CallsignBackend.Reply wrongPin() {
        return CallsignBackend.json(403, "{\"errorCode\":403,\"message\":\"Wrong PIN\"}");
    }
}
