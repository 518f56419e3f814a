// Part of the stand-in for the Callsign backend (see CallsignBackend): the settings of a registered device.
// PIN change (PinApi: POST api/settings/changePin): the body is sealed {"nonce", "pinProof", "pinVerifier"} with its
// hash in X-Callsign-Hash; the proof must be HMAC-SHA256(the PIN verifier kept for the client, nonce). The answer is
// {"successful":true} and the new verifier is kept; a wrong proof is answered 401.
// Account deletion (ProfileApi: DELETE api/profile): the device's client, its profile, PIN verifier and callsign are
// removed (204); the callsign is free again.
package com.lannono.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.GeneralSecurityException;
import java.util.Base64;

class SettingsEndpoints {

    private final CallsignBackend backend;
    private final SessionEndpoints sessions;
    private final ProfileEndpoints profiles;

    SettingsEndpoints(CallsignBackend backend, SessionEndpoints sessions, ProfileEndpoints profiles) {
        this.backend = backend;
        this.sessions = sessions;
        this.profiles = profiles;
    }

    void register() {
        backend.route("POST", "/api/settings/changePin", this::changePin);
        backend.route("DELETE", "/api/profile", this::deleteProfile);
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

    private CallsignBackend.Reply deleteProfile(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No registration for this device\"}");
        }
        JsonObject profile = profiles.profilesByClient.remove(clientId);
        profiles.callsigns.remove(profile.get("userId").getAsString().toLowerCase(java.util.Locale.ROOT));
        profiles.pinVerifiers.remove(clientId);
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

    private static CallsignBackend.Reply wrongPin() {
        return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"Wrong PIN\"}");
    }
}
