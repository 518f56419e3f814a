// Part of the stand-in for the Callsign backend (see CallsignBackend): the callsigns that are registered, and the
// check that the welcome screen's registration makes before a callsign is chosen (ProfileApi:
// api/profile/available/reactivation?userIdEncoding=Base64Url&userId=...). A registered callsign can be
// reactivated on a new device, so it answers {"available":true}: the callsign is taken.
package com.lannono.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ProfileEndpoints {

    private final CallsignBackend backend;
    /** The registered callsigns, compared without case. */
    final Set<String> callsigns = Collections.newSetFromMap(new ConcurrentHashMap<>());

    ProfileEndpoints(CallsignBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/profile/available/reactivation", this::availableReactivation);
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
