// Part of the stand-in for the Callsign backend (see CallsignBackend): the forgotten callsign (ProfileApi:
// POST api/profile/forgotten-callsign, body {"email"}): the callsigns whose profile holds the address are mailed to
// it, here kept as the mails that a mail box would receive (tests read them); the answer is the same for any
// address, {"successful":true}.
// The reactivation of a callsign on a new device (ProfileApi: POST api/app/reactivation/{userId}?userIdEncoding=
// Base64Url, from a device with an app init, body {"phoneNumber": the last three digits of the callsign's phone,
// "challengeResponse": how to send the code, SMS or CALL}): when the digits match, the security code is sent to the
// phone that way, kept here as the phone would receive it (tests read it); wrong digits get 400, an unknown callsign
// 404.
package com.lannono.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ReactivationEndpoints {

    private final CallsignBackend backend;
    private final ProfileEndpoints profiles;
    /** The callsigns mailed to each address, by address. */
    final Map<String, List<String>> forgottenCallsignMails = new ConcurrentHashMap<>();
    /** The security code sent to each callsign's phone for its reactivation, by callsign (lower case). */
    final Map<String, String> securityCodes = new ConcurrentHashMap<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    private final SessionEndpoints sessions;

    ReactivationEndpoints(CallsignBackend backend, SessionEndpoints sessions, ProfileEndpoints profiles) {
        this.backend = backend;
        this.sessions = sessions;
        this.profiles = profiles;
    }

    void register() {
        backend.route("POST", "/api/app/reactivation/([^/]+)", this::reactivate);
        backend.route("POST", "/api/profile/forgotten-callsign", this::forgottenCallsign);
    }

    private CallsignBackend.Reply forgottenCallsign(CallsignBackend.Request request) {
        JsonElement email = JsonParser.parseString(request.body).getAsJsonObject().get("email");
        if (email == null || email.getAsString().isEmpty()) {
            return CallsignBackend.json(400, "{\"errorCode\":400,\"message\":\"email is required\"}");
        }
        String address = email.getAsString();
        List<String> mail = forgottenCallsignMails.computeIfAbsent(address.toLowerCase(), a -> new CopyOnWriteArrayList<>());
        for (JsonObject profile : profiles.profilesByClient.values()) {
            if (profile.toString().toLowerCase().contains("\"" + address.toLowerCase() + "\"")) {
                mail.add(profile.get("userId").getAsString());
            }
        }
        return CallsignBackend.json(200, "{\"successful\":true}");
    }

    private CallsignBackend.Reply reactivate(CallsignBackend.Request request) {
        if (sessions.sessionOf(request) == null) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No app init for this device\"}");
        }
        String callsign = new String(java.util.Base64.getUrlDecoder().decode(request.groups.get(0)),
                java.nio.charset.StandardCharsets.UTF_8).toLowerCase();
        JsonObject profile = null;
        for (JsonObject candidate : profiles.profilesByClient.values()) {
            if (candidate.get("userId").getAsString().equalsIgnoreCase(callsign)) {
                profile = candidate;
            }
        }
        if (profile == null) {
            return CallsignBackend.json(404, "{\"errorCode\":404,\"message\":\"No such callsign\"}");
        }
        JsonElement digits = JsonParser.parseString(request.body).getAsJsonObject().get("phoneNumber");
        String phone = "";
        for (JsonElement field : profile.getAsJsonArray("fields")) {
            if (field.toString().contains("\"phoneNumber\"")) {
                phone = field.toString().replaceAll("[^0-9]", "");
            }
        }
        if (digits == null || digits.getAsString().length() != 3 || !phone.endsWith(digits.getAsString())) {
            return CallsignBackend.json(400, "{\"errorCode\":400,\"message\":\"Wrong phone number\"}");
        }
        securityCodes.put(callsign, String.format("%06d", random.nextInt(1000000)));
        return CallsignBackend.json(200, "{\"successful\":true}");
    }
}
