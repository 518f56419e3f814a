// Part of the stand-in for the Callsign backend (see CallsignBackend): the forgotten callsign (ProfileApi:
// POST api/profile/forgotten-callsign, body {"email"}): the callsigns whose profile holds the address are mailed to
// it, here kept as the mails that a mail box would receive (tests read them); the answer is the same for any
// address, {"successful":true}.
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

    ReactivationEndpoints(CallsignBackend backend, ProfileEndpoints profiles) {
        this.backend = backend;
        this.profiles = profiles;
    }

    void register() {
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
}
