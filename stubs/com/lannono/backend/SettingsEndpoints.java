// Part of the stand-in for the Callsign backend (see CallsignBackend): the settings of a registered device.
// PIN change (PinApi: POST api/settings/changePin): the body is sealed {"nonce", "pinProof", "pinVerifier"} with its
// hash in X-Callsign-Hash; the proof must be HMAC-SHA256(the PIN verifier kept for the client, nonce). The answer is
// {"successful":true} and the new verifier is kept; a wrong proof is answered 401.
// Account deletion (ProfileApi: DELETE api/profile): the device's client, its profile, PIN verifier and callsign are
// removed (204); the callsign is free again.
// Freeze switch (NonceApi, IntegrationApi): GET api/integrations/nonce gives the client a fresh nonce
// {"scooter", "talkingLuggage"} (both the nonce); PUT api/integrations/disable {"disabledServiceProviders",
// "talkingLuggage"} carries the sealed {"key": the PIN verifier, "payload": base64(nonce)}: with the client's PIN and
// nonce the list ("*" for all services) is kept and sent back, else 401. GET api/integrations/disabled gives the list.
// Forgotten PIN (PinApi): GET api/settings/reset sends the user a 6-digit security code (kept as the callsign's SMS
// code; tests read it there); POST api/settings/reset {"deviceId", "payload": sealed code} answers, for the right
// code, a sealed {"resetToken"} hashed as X-Callsign-Response-Hash = hash("200" + body); POST
// api/settings/reset/confirm (sealed {"challenge", "nonce", "pinProof", "pinVerifier", "resetToken"}, its nonce in
// X-Callsign-Nonce) keeps the new verifier when the token is right and its proof matches it, and answers a sealed
// {"connected":true} hashed as X-Callsign-Response-Hash = hash(body); else 419.
package com.lannono.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SettingsEndpoints {

    private final CallsignBackend backend;
    private final SessionEndpoints sessions;
    private final ProfileEndpoints profiles;
    /** The services each client disabled, and the nonce last given to it. */
    final Map<String, List<String>> disabledServices = new ConcurrentHashMap<>();
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    /** The reset token given to each client that sent its security code. */
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    SettingsEndpoints(CallsignBackend backend, SessionEndpoints sessions, ProfileEndpoints profiles) {
        this.backend = backend;
        this.sessions = sessions;
        this.profiles = profiles;
    }

    void register() {
        backend.route("POST", "/api/settings/changePin", this::changePin);
        backend.route("DELETE", "/api/profile", this::deleteProfile);
        backend.route("GET", "/api/settings/reset", this::startReset);
        backend.route("POST", "/api/settings/reset", this::resetCode);
        backend.route("POST", "/api/settings/reset/confirm", this::confirmReset);
        backend.route("GET", "/api/integrations/nonce", this::nonce);
        backend.route("PUT", "/api/integrations/disable", this::disable);
        backend.route("GET", "/api/integrations/disabled", request -> profiles.clientOf(request) == null ? notRegistered()
                : CallsignBackend.json(200, disabledPayload(disabledServices.get(profiles.clientOf(request)))));
    }

    private CallsignBackend.Reply changePin(CallsignBackend.Request request) throws GeneralSecurityException {
        JsonObject change = openSigned(request);
        String clientId = profiles.clientOf(request);
        if (change == null || !proves(clientId, change)) {
            return wrongPin();
        }
        profiles.pinVerifiers.put(clientId, change.get("pinVerifier").getAsString());
        return CallsignBackend.json(200, "{\"successful\":true}");
    }

    private CallsignBackend.Reply startReset(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        String callsign = profiles.profilesByClient.get(clientId).get("userId").getAsString();
        profiles.smsCodes.put(callsign.toLowerCase(java.util.Locale.ROOT), String.format("%06d", random.nextInt(1000000)));
        return new CallsignBackend.Reply(204, null);
    }

    private CallsignBackend.Reply resetCode(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = profiles.clientOf(request);
        SessionEndpoints.Session session = sessions.sessionOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        String code = session.open(JsonParser.parseString(request.body).getAsJsonObject().get("payload").getAsString());
        if (!code.equals(profiles.smsCode(profiles.profilesByClient.get(clientId).get("userId").getAsString()))) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Wrong security code\"}");
        }
        String token = fresh();
        resetTokens.put(clientId, token);
        String body = session.seal("{\"resetToken\":\"" + token + "\"}");
        return new CallsignBackend.Reply(200, body).header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-Response-Hash", session.hash("200" + body));
    }

    private CallsignBackend.Reply confirmReset(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = profiles.clientOf(request);
        String token = clientId == null ? null : resetTokens.get(clientId);
        JsonObject reset = token == null ? null : JsonParser.parseString(sessions.sessionOf(request).open(request.body)).getAsJsonObject();
        if (reset == null || !reset.has("resetToken") || !token.equals(reset.get("resetToken").getAsString())
                || !reset.get("nonce").getAsString().equals(request.header("X-Callsign-Nonce"))
                || !CallsignBackend.base64(SessionEndpoints.hmac(Base64.getDecoder().decode(reset.get("pinVerifier")
                .getAsString()), reset.get("nonce").getAsString())).equals(reset.get("pinProof").getAsString())) {
            return CallsignBackend.json(419, "{\"errorCode\":419,\"message\":\"The PIN reset was not accepted\"}");
        }
        resetTokens.remove(clientId);
        profiles.pinVerifiers.put(clientId, reset.get("pinVerifier").getAsString());
        SessionEndpoints.Session session = sessions.sessionOf(request);
        String body = session.seal("{\"connected\":true}");
        return new CallsignBackend.Reply(200, body).header("Content-Type", "text/plain; charset=utf-8")
                .header("X-Callsign-Response-Hash", session.hash(body));
    }

    private String fresh() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return CallsignBackend.base64(bytes);
    }

    private CallsignBackend.Reply nonce(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        String nonce = fresh();
        nonces.put(clientId, nonce);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("scooter", nonce);
        answer.put("talkingLuggage", nonce);
        return CallsignBackend.json(200, answer);
    }

    private CallsignBackend.Reply disable(CallsignBackend.Request request) throws GeneralSecurityException {
        String clientId = profiles.clientOf(request);
        SessionEndpoints.Session session = sessions.sessionOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        JsonObject payload = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject sealed = JsonParser.parseString(session.open(payload.get("talkingLuggage").getAsString())).getAsJsonObject();
        String nonce = nonces.remove(clientId);
        String sentNonce = new String(Base64.getDecoder().decode(sealed.get("payload").getAsString()), StandardCharsets.UTF_8);
        if (nonce == null || !nonce.equals(sentNonce)
                || !sealed.get("key").getAsString().equals(profiles.pinVerifiers.get(clientId))) {
            return wrongPin();
        }
        List<String> services = new ArrayList<>();
        payload.getAsJsonArray("disabledServiceProviders").forEach(service -> services.add(service.getAsString()));
        disabledServices.put(clientId, services);
        return CallsignBackend.json(200, disabledPayload(services));
    }

    List<String> disabledServicesOf(String callsign) {
        String clientId = profiles.clientOfCallsign(callsign);
        return clientId == null ? null : disabledServices.get(clientId);
    }

    private static Map<String, Object> disabledPayload(List<String> services) {
        return Collections.singletonMap("disabledServiceProviders", services == null ? new ArrayList<>() : services);
    }

    private CallsignBackend.Reply deleteProfile(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return notRegistered();
        }
        JsonObject profile = profiles.profilesByClient.remove(clientId);
        profiles.callsigns.remove(profile.get("userId").getAsString().toLowerCase(java.util.Locale.ROOT));
        profiles.pinVerifiers.remove(clientId);
        disabledServices.remove(clientId);
        profiles.registrations.remove(clientId);
        profiles.clientsByDevice.values().remove(clientId);
        return new CallsignBackend.Reply(204, null);
    }

    /** The sealed body of a request whose X-Callsign-Hash matches it, or null. */
    private JsonObject openSigned(CallsignBackend.Request request) throws GeneralSecurityException {
        SessionEndpoints.Session session = sessions.sessionOf(request);
        if (session == null || !session.hash(request.body).equals(request.header("X-Callsign-Hash"))) {
            return null;
        }
        return JsonParser.parseString(session.open(request.body)).getAsJsonObject();
    }

    /** True when the request's PIN proof is HMAC(the client's PIN verifier, its nonce). */
    boolean proves(String clientId, JsonObject request) throws GeneralSecurityException {
        String verifier = clientId == null ? null : profiles.pinVerifiers.get(clientId);
        return verifier != null && request.has("pinProof") && CallsignBackend.base64(SessionEndpoints.hmac(
                Base64.getDecoder().decode(verifier), request.get("nonce").getAsString()))
                .equals(request.get("pinProof").getAsString());
    }

    private static CallsignBackend.Reply notRegistered() {
        return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No registration for this device\"}");
    }

    private static CallsignBackend.Reply wrongPin() {
        return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Wrong PIN\"}");
    }
}
