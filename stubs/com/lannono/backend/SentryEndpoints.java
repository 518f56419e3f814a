// Stand-in for the Sentry server that the app's FlowLogger reports to (sentry-android 1.7): its store endpoint
// (api/<project>/store/), served beside the Callsign backend stand-in. It checks the client key of the X-Sentry-Auth
// header against the DSN that it hands out, and keeps each event that it accepts. The app finds it through the
// DSN setting (system property callsign.sentry_dsn).
package com.lannono.backend;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class SentryEndpoints {

    private static final String PROJECT = "1";

    private final CallsignBackend backend;
    private final String publicKey = UUID.randomUUID().toString().replace("-", "");
    /** The events received so far, as their JSON objects. */
    final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    SentryEndpoints(CallsignBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("POST", "/api/([^/]+)/store/", this::store);
    }

    /** The DSN of this server's project, for a Sentry client. */
    String dsn(String baseUrl) {
        return baseUrl.replaceFirst("://", "://" + publicKey + "@") + PROJECT;
    }

    @SuppressWarnings("unchecked")
    private CallsignBackend.Reply store(CallsignBackend.Request request) {
        String auth = request.header("X-Sentry-Auth");
        if (!PROJECT.equals(request.groups.get(0)) || auth == null || !auth.contains("sentry_key=" + publicKey)) {
            return CallsignBackend.json(403, "{\"error\":\"Invalid api key\"}");
        }
        Map<String, Object> event = backend.gson.fromJson(request.body, Map.class);
        events.add(event);
        return CallsignBackend.json(200, "{\"id\":\"" + event.get("event_id") + "\"}");
    }
}
