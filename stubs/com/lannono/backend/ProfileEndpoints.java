// Part of the stand-in for the Callsign backend (see CallsignBackend): the callsigns that are registered, and the
// check that the welcome screen's registration makes before a callsign is chosen (ProfileApi:
// api/profile/available/reactivation?userIdEncoding=Base64Url&userId=...). A registered callsign can be
// reactivated on a new device, so it answers {"available":true}: the callsign is taken.
// Creating a profile (ProfileApi: POST api/profile, body the profile JSON {"userId", "fields",
// "preferredPhoneNumberVerificationType"}) registers its callsign for the device's session (see SessionEndpoints)
// and keeps the verification code that an SMS to its phone would carry, or for VOICE_VALIDATION what a call would
// say. The answer is 201, body the sealed registration {"clientId", "appId", "certHostName", "sites"},
// header X-Callsign-Hash = hash("201" + body) and header Location = /api/profile/{clientId}.
// The device's registration (RegistrationApi: POST api/app/register) opens the sealed PIN verifier and answers the
// same sealed registration, signed by header X-Callsign-Signature = hash("200" + body); the signed profile
// (PUT api/profile/{clientId}, the profile answer as body and its hash as X-Callsign-Signature) is answered with the
// profile, its phone NOT_VALIDATED until the code of the SMS or call is sent back (UpdateFieldApi: POST
// api/app/register/verify, {"bongoPlayer": PBKDF2 of the code as CryptoLib makes a PIN verifier, "fieldId"}).
// GET api/profile answers the device's profile.
package com.lannono.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ProfileEndpoints {

    private final CallsignBackend backend;
    /** The registered callsigns, compared without case. */
    final Set<String> callsigns = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** The verification code sent to each new callsign's phone, by callsign. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** What a call to each new callsign's phone said (its verification code), by callsign. */
    final Map<String, String> calls = new ConcurrentHashMap<>();
    /** The new profiles, by client id. */
    final Map<String, JsonObject> profilesByClient = new ConcurrentHashMap<>();
    /** The sealed-to-be registration of each client, and the client of each device. */
    final Map<String, String> registrations = new ConcurrentHashMap<>();
    final Map<String, String> clientsByDevice = new ConcurrentHashMap<>();
    /** The PIN verifier that each client's device registered. */
    final Map<String, String> pinVerifiers = new ConcurrentHashMap<>();
    /** The clients under the kill switch: their device must reactivate (a key refresh is refused, 424). */
    final Set<String> killSwitched = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final SessionEndpoints sessions;
    private final SecureRandom random = new SecureRandom();

    ProfileEndpoints(CallsignBackend backend, SessionEndpoints sessions) {
        this.backend = backend;
        this.sessions = sessions;
    }

    void register() {
        backend.route("GET", "/api/profile/available/reactivation", this::availableReactivation);
        backend.route("POST", "/api/profile", this::createProfile);
        backend.route("POST", "/api/app/register", this::registerDevice);
        backend.route("PUT", "/api/profile/([^/]+)", this::signedProfile);
        backend.route("POST", "/api/app/register/verify", this::verifyField);
        backend.route("GET", "/api/profile", request -> {
            String clientId = clientOf(request);
            return clientId == null ? notRegistered() : CallsignBackend.json(200, profilesByClient.get(clientId).toString());
        });
    }

    private CallsignBackend.Reply createProfile(CallsignBackend.Request request) throws java.io.IOException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        if (session == null) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No app init for this device\"}");
        }
        JsonObject profile = JsonParser.parseString(request.body).getAsJsonObject();
        String callsign = profile.get("userId").getAsString();
        if (isRegistered(callsign)) {
            return CallsignBackend.json(409, "{\"errorCode\":409,\"message\":\"This callsign is taken\"}");
        }
        addCallsign(callsign);
        JsonElement verificationType = profile.remove("preferredPhoneNumberVerificationType");
        sendCode(callsign, verificationType == null ? null : verificationType.getAsString());
        String clientId = UUID.randomUUID().toString();
        for (com.google.gson.JsonElement field : profile.getAsJsonArray("fields")) {
            JsonObject value = field.getAsJsonObject();
            value.addProperty("attrId", UUID.randomUUID().toString());
            value.remove("validationStatus");
            if ("phoneNumber".equals(value.has("domainRef") ? value.get("domainRef").getAsString() : null)) {
                value.addProperty("validationStatus", "NOT_VALIDATED");
            }
        }
        profile.addProperty("profileId", clientId);
        profilesByClient.put(clientId, profile);
        clientsByDevice.put(session.deviceId, clientId);
        Map<String, Object> registration = new LinkedHashMap<>();
        registration.put("clientId", clientId);
        registration.put("appId", UUID.randomUUID().toString());
        registration.put("certHostName", "127.0.0.1");
        registration.put("sites", Collections.singletonList(TransactionEndpoints.site(backend.getBaseUrl())));
        registrations.put(clientId, backend.gson.toJson(registration));
        try {
            String body = session.seal(registrations.get(clientId));
            return new CallsignBackend.Reply(201, body)
                    .header("Content-Type", "text/plain; charset=utf-8")
                    .header("X-Callsign-Hash", session.hash("201" + body))
                    .header("Location", "/api/profile/" + clientId);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private CallsignBackend.Reply registerDevice(CallsignBackend.Request request) throws GeneralSecurityException {
        JsonObject registerRequest = JsonParser.parseString(request.body).getAsJsonObject();
        SessionEndpoints.Session session = sessions.sessions.get(registerRequest.get("deviceId").getAsString());
        String clientId = session == null ? null : clientsByDevice.get(session.deviceId);
        String payload = registerRequest.get("payload").getAsString();
        if (clientId == null || !session.hash(payload).equals(registerRequest.get("hash").getAsString())) {
            return notRegistered();
        }
        pinVerifiers.put(clientId, JsonParser.parseString(session.open(payload)).getAsJsonObject().get("pinVerifier").getAsString());
        String body = session.seal(registrations.get(clientId));
        return new CallsignBackend.Reply(200, body).header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-Signature", session.hash("200" + body));
    }

    private CallsignBackend.Reply signedProfile(CallsignBackend.Request request) throws GeneralSecurityException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        String clientId = request.groups.get(0);
        String signature = request.header("X-Callsign-Signature");
        if (session == null || !clientId.equals(clientsByDevice.get(session.deviceId)) || signature == null
                || !signature.equals(session.hash(request.body))) {
            return notRegistered();
        }
        return CallsignBackend.json(200, profilesByClient.get(clientId).toString());
    }

    CallsignBackend.Reply verifyField(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        JsonObject entry = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject profile = profilesByClient.get(clientId);
        String code = code(profile.get("userId").getAsString());
        for (com.google.gson.JsonElement field : profile.getAsJsonArray("fields")) {
            JsonObject value = field.getAsJsonObject();
            if (value.get("attrId").getAsString().equals(entry.get("fieldId").getAsString()) && code != null
                    && derive(code).equals(entry.get("bongoPlayer").getAsString())) {
                value.addProperty("validationStatus", "VALIDATED");
                return CallsignBackend.json(200, "{\"fields\":[]}");
            }
        }
        return CallsignBackend.json(419, "{\"errorCode\":419,\"message\":\"Wrong verification code\"}");
    }

    /** Whether the code is the passcode that the callsign's PIN makes (CryptoLib.passcode) for this or the last step. */
    boolean acceptsPasscode(String callsign, int code) throws GeneralSecurityException {
        long step = System.currentTimeMillis() / 30000;
        for (Map.Entry<String, String> device : clientsByDevice.entrySet()) {
            String verifier = pinVerifiers.get(device.getValue());
            if (verifier == null || !callsign.equalsIgnoreCase(profilesByClient.get(device.getValue()).get("userId").getAsString())) {
                continue;
            }
            for (long s = step - 1; s <= step; s++) {
                byte[] proof = SessionEndpoints.hmac(Base64.getDecoder().decode(verifier), Long.toString(s));
                byte[] mac = SessionEndpoints.hmac(sessions.sessions.get(device.getKey()).macKey, CallsignBackend.base64(proof));
                if (((mac[0] & 0x7f) << 24 | (mac[1] & 0xff) << 16 | (mac[2] & 0xff) << 8 | (mac[3] & 0xff)) % 1000000 == code) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The client registered on the device that sent the request, or null. */
    String clientOf(CallsignBackend.Request request) {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        return session == null ? null : clientsByDevice.get(session.deviceId);
    }

    /** The client registered under the callsign (any case), or null. */
    String clientOfCallsign(String callsign) {
        for (Map.Entry<String, JsonObject> profile : profilesByClient.entrySet()) {
            if (profile.getValue().get("userId").getAsString().equalsIgnoreCase(callsign)) {
                return profile.getKey();
            }
        }
        return null;
    }

    private static CallsignBackend.Reply notRegistered() {
        return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No registration for this device\"}");
    }

    /** A secret's verifier as CryptoLib derives it: base64(PBKDF2-HMAC-SHA256(secret, PIN salt, 20000, 256)). */
    static String derive(String secret) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(
                secret.toCharArray(), "com.lannono.cryptolib.pin".getBytes(StandardCharsets.UTF_8), 20000, 256)).getEncoded();
        return CallsignBackend.base64(key);
    }

    /**
     * Sends a new verification code to the callsign's phone, by a call that says its digits for VOICE_VALIDATION,
     * else by SMS: it is kept for the test to read.
     */
    void sendCode(String callsign, String verificationType) {
        String key = callsign.toLowerCase(Locale.ROOT);
        String code = String.format("%05d", random.nextInt(100000));
        if ("VOICE_VALIDATION".equals(verificationType)) {
            smsCodes.remove(key);
            calls.put(key, "Your Callsign code is " + String.join(" ", code.split("")) + ".");
        } else {
            calls.remove(key);
            smsCodes.put(key, code);
        }
    }

    /** The verification code last sent to the callsign's phone, by SMS or by a call, or null. */
    String code(String callsign) {
        String call = calls.get(callsign.toLowerCase(Locale.ROOT));
        return call != null ? call.replaceAll("\\D", "") : smsCode(callsign);
    }

    /** The verification code kept for the callsign's phone, or null. */
    String smsCode(String callsign) {
        return smsCodes.get(callsign.toLowerCase(Locale.ROOT));
    }

    void addCallsign(String callsign) {
        callsigns.add(callsign.toLowerCase(Locale.ROOT));
    }

    boolean isRegistered(String callsign) {
        return callsigns.contains(callsign.toLowerCase(Locale.ROOT));
    }

    private CallsignBackend.Reply availableReactivation(CallsignBackend.Request request) {
        String userId = request.query.get("userId");
        if (userId == null || userId.isEmpty()) {
            return CallsignBackend.json(422, "{\"errorCode\":422,\"message\":\"userId is required\"}");
        }
        String callsign = "Base64Url".equals(request.query.get("userIdEncoding"))
                ? new String(Base64.getUrlDecoder().decode(userId), StandardCharsets.UTF_8) : userId;
        return CallsignBackend.json(200, Collections.singletonMap("available", isRegistered(callsign)));
    }
}
