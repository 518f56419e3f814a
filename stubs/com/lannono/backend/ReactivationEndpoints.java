// Part of the stand-in for the Callsign backend (see CallsignBackend): the forgotten callsign (ProfileApi:
// POST api/profile/forgotten-callsign, body {"email"}): the callsigns whose profile holds the address are mailed to
// it, here kept as the mails that a mail box would receive (tests read them); the answer is the same for any
// address, {"successful":true}.
// The reactivation of a callsign on a new device (ProfileApi: POST api/app/reactivation/{userId}?userIdEncoding=
// Base64Url, from a device with an app init, body {"phoneNumber": the last three digits of the callsign's phone,
// "challengeResponse": how to send the code, SMS or CALL}): when the digits match, the security code is sent to the
// phone that way, kept here as the phone would receive it (tests read it); wrong digits get 400, an unknown callsign
// 404. The third wrong digits lock the callsign's reactivation: it is refused with 401 from then on.
// While a callsign's security code is out, the app init for it (initData: the callsign) is refused with 403; the
// device that asked for the code sends it sealed (POST api/app/init, as CryptoLib.encrypt seals): the callsign's
// client moves to this device, answered 201 with its sealed registration without sites (signed as the registration
// is). The new PIN (POST api/app/pin/verify, CryptoLib.reactivationVerifyPinRequest) replaces the client's PIN
// verifier, answered 210 with the sealed {"valid", and the registration with its sites}.
// The kill switch (CallsignBackend.requireReactivation) forces the callsign's device to reactivate: its key refresh
// is refused (424, see RefreshEndpoints), its app init for the callsign sends the security code and is refused
// (403), and the code and new PIN go as above; the new PIN lifts the kill switch.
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
    /** The callsign that each device reactivates, by device id. */
    final Map<String, String> reactivatingDevices = new ConcurrentHashMap<>();
    /** How many wrong phone digits were sent for each callsign (lower case). */
    private final Map<String, Integer> wrongDigits = new ConcurrentHashMap<>();

    ReactivationEndpoints(CallsignBackend backend, SessionEndpoints sessions, ProfileEndpoints profiles) {
        this.backend = backend;
        this.sessions = sessions;
        this.profiles = profiles;
        sessions.refusesInit = this::refusesInit;
    }

    void register() {
        backend.route("POST", "/api/app/reactivation/([^/]+)", this::reactivate);
        backend.route("POST", "/api/profile/forgotten-callsign", this::forgottenCallsign);
        backend.route("POST", "/api/app/init", this::securityCode);
        backend.route("POST", "/api/app/pin/verify", this::newPin);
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
        String clientId = profiles.clientOfCallsign(callsign);
        JsonObject profile = clientId == null ? null : profiles.profilesByClient.get(clientId);
        if (profile == null) {
            return CallsignBackend.json(404, "{\"errorCode\":404,\"message\":\"No such callsign\"}");
        }
        JsonElement digits = JsonParser.parseString(request.body).getAsJsonObject().get("phoneNumber");
        String phone = "";
        for (JsonElement field : profile.getAsJsonArray("fields")) {
            if (field.toString().contains("\"phoneNumber\"")) {
                phone = field.getAsJsonObject().get("value").getAsString().replaceAll("[^0-9]", "");
            }
        }
        boolean wrong = digits == null || digits.getAsString().length() != 3 || !phone.endsWith(digits.getAsString());
        if ((wrong ? wrongDigits.merge(callsign, 1, Integer::sum) : wrongDigits.getOrDefault(callsign, 0)) >= 3) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Reactivation locked\"}");
        }
        if (wrong) {
            return CallsignBackend.json(400, "{\"errorCode\":400,\"message\":\"Wrong phone number\"}");
        }
        sendCode(callsign);
        reactivatingDevices.put(sessions.sessionOf(request).deviceId, callsign);
        return CallsignBackend.json(200, "{\"successful\":true}");
    }

    /** Sends a new security code to the callsign's phone (kept here as the phone would receive it). */
    private void sendCode(String callsign) {
        securityCodes.put(callsign, String.format("%06d", random.nextInt(1000000)));
    }

    /**
     * Whether the app init for the callsign is refused: while its security code is out. Under the kill switch the
     * init first sends the code, when none is out.
     */
    private boolean refusesInit(String initData) {
        String callsign = initData.toLowerCase();
        if (!securityCodes.containsKey(callsign) && profiles.killSwitched.contains(String.valueOf(profiles.clientOfCallsign(callsign)))) {
            sendCode(callsign);
        }
        return securityCodes.containsKey(callsign);
    }

    /** Engages the kill switch for the callsign: its client's devices must reactivate. */
    void requireReactivation(String callsign) {
        String clientId = profiles.clientOfCallsign(callsign);
        profiles.killSwitched.add(clientId);
        profiles.clientsByDevice.forEach((device, client) -> {
            if (client.equals(clientId)) {
                reactivatingDevices.put(device, callsign.toLowerCase());
            }
        });
    }

    private CallsignBackend.Reply securityCode(CallsignBackend.Request request) throws java.security.GeneralSecurityException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        String callsign = session == null ? null : reactivatingDevices.get(session.deviceId);
        if (callsign == null || !session.open(request.body).equals(securityCodes.get(callsign))) {
            return CallsignBackend.json(412, "{\"errorCode\":412,\"message\":\"Wrong security code\"}");
        }
        securityCodes.remove(callsign);
        String clientId = profiles.clientOfCallsign(callsign);
        profiles.clientsByDevice.put(session.deviceId, clientId);
        JsonObject registration = JsonParser.parseString(profiles.registrations.get(clientId)).getAsJsonObject();
        registration.remove("sites");
        String body = session.seal(registration.toString());
        return new CallsignBackend.Reply(201, body).header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-Signature", session.hash("201" + body));
    }

    private CallsignBackend.Reply newPin(CallsignBackend.Request request) throws java.security.GeneralSecurityException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        String callsign = session == null ? null : reactivatingDevices.get(session.deviceId);
        JsonObject pin = callsign == null ? null : JsonParser.parseString(session.open(request.body)).getAsJsonObject();
        if (pin == null || securityCodes.containsKey(callsign) || !callsign.equalsIgnoreCase(pin.get("userId").getAsString())) {
            return CallsignBackend.json(412, "{\"errorCode\":412,\"message\":\"No reactivation for this device\"}");
        }
        reactivatingDevices.remove(session.deviceId);
        String clientId = profiles.clientOfCallsign(callsign);
        profiles.pinVerifiers.put(clientId, pin.get("pinVerifier").getAsString());
        profiles.killSwitched.remove(clientId);
        JsonObject answer = JsonParser.parseString(profiles.registrations.get(clientId)).getAsJsonObject();
        answer.addProperty("valid", true);
        return new CallsignBackend.Reply(210, session.seal(answer.toString())).header("Content-Type", "text/plain; charset=utf-8");
    }
}
