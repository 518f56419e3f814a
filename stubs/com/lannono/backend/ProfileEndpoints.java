// Part of the stand-in for the Callsign backend (see CallsignBackend): the callsigns that are registered, and the
// check that the welcome screen's registration makes before a callsign is chosen (ProfileApi:
// api/profile/available/reactivation?userIdEncoding=Base64Url&userId=...). A registered callsign can be
// reactivated on a new device, so it answers {"available":true}: the callsign is taken.
// Creating a profile (ProfileApi: POST api/profile, body the profile JSON {"userId", "fields"}) registers its
// callsign for the device's session (see SessionEndpoints) and keeps the verification code that an SMS to its phone
// would carry. The answer is 201, body the sealed registration {"clientId", "appId", "certHostName", "sites"},
// header X-Callsign-Hash = hash("201" + body) and header Location = /api/profile/{clientId}.
package com.lannono.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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
    /** The new profiles (their JSON), by client id. */
    final Map<String, String> profilesByClient = new ConcurrentHashMap<>();
    private final SessionEndpoints sessions;
    private final SecureRandom random = new SecureRandom();

    ProfileEndpoints(CallsignBackend backend, SessionEndpoints sessions) {
        this.backend = backend;
        this.sessions = sessions;
    }

    void register() {
        backend.route("GET", "/api/profile/available/reactivation", this::availableReactivation);
        backend.route("POST", "/api/profile", this::createProfile);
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
        smsCodes.put(callsign.toLowerCase(Locale.ROOT), String.format("%06d", random.nextInt(1000000)));
        String clientId = UUID.randomUUID().toString();
        profilesByClient.put(clientId, request.body);
        Map<String, Object> registration = new LinkedHashMap<>();
        registration.put("clientId", clientId);
        registration.put("appId", UUID.randomUUID().toString());
        registration.put("certHostName", "127.0.0.1");
        registration.put("sites", new ArrayList<>());
        try {
            String body = session.seal(backend.gson.toJson(registration));
            return new CallsignBackend.Reply(201, body)
                    .header("Content-Type", "text/plain; charset=utf-8")
                    .header("X-Callsign-Hash", session.hash("201" + body))
                    .header("Location", "/api/profile/" + clientId);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
