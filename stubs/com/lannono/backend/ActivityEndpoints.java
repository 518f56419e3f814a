// Part of the stand-in for the Callsign backend (see CallsignBackend): the site that serves each callsign's activity
// feed (CallsignApi). A new registration lists the backend's site (TransactionEndpoints.site); the device then asks it for
// GET api/activity?count&max_id&since_id (answer {"activities": [...]}, newest first, at most count, only those older
// than max_id or newer than since_id), GET api/notice/{id} (the notice's HTML) and GET api/transactions/{id}
// ({"response", "website", "description"}). The device is known by its headers (see SessionEndpoints).
package com.lannono.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ActivityEndpoints {

    private final CallsignBackend backend;
    private final ProfileEndpoints profiles;
    /** Each callsign's activities, by callsign in lower case. */
    private final Map<String, List<JsonObject>> feeds = new ConcurrentHashMap<>();
    /** The HTML of each notice and the details of each transaction, by activity id. */
    private final Map<String, String> notices = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> transactions = new ConcurrentHashMap<>();

    ActivityEndpoints(CallsignBackend backend, ProfileEndpoints profiles) {
        this.backend = backend;
        this.profiles = profiles;
    }

    void register() {
        backend.route("GET", "/api/activity", this::activities);
        backend.route("GET", "/api/notice/([^/]+)", request -> owns(request, request.groups.get(0))
                && notices.containsKey(request.groups.get(0))
                ? new CallsignBackend.Reply(200, notices.get(request.groups.get(0)))
                .header("Content-Type", "text/html; charset=utf-8") : notFound());
        backend.route("GET", "/api/transactions/([^/]+)", request -> owns(request, request.groups.get(0))
                && transactions.containsKey(request.groups.get(0))
                ? CallsignBackend.json(200, transactions.get(request.groups.get(0))) : notFound());
    }

    /** Adds an activity to the callsign's feed: a notice with its HTML, or a transaction ("tx_...") with details. */
    String add(String callsign, String type, String message, long timestamp, String html, Map<String, String> details) {
        String id = UUID.randomUUID().toString();
        JsonObject activity = new JsonObject();
        activity.addProperty("uuid", id);
        activity.addProperty("timestamp", timestamp);
        activity.addProperty("userId", callsign);
        activity.addProperty("displayMessage", message);
        activity.addProperty("type", type);
        activity.addProperty("subTitle", details != null ? details.get("website") : null);
        activity.addProperty("actionUri", (details != null ? "/api/transactions/" : "/api/notice/") + id);
        if (details != null) {
            transactions.put(id, details);
        } else {
            notices.put(id, html);
        }
        feeds.computeIfAbsent(callsign.toLowerCase(Locale.ROOT), key -> new CopyOnWriteArrayList<>()).add(activity);
        return id;
    }

    private CallsignBackend.Reply activities(CallsignBackend.Request request) {
        List<JsonObject> feed = feedOf(request);
        if (feed == null) {
            return CallsignBackend.json(401, "{\"errorCode\":401,\"message\":\"No registration for this device\"}");
        }
        Long maxId = number(request.query.get("max_id"));
        Long sinceId = number(request.query.get("since_id"));
        Long count = number(request.query.get("count"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject activity : feed) {
            long timestamp = activity.get("timestamp").getAsLong();
            if ((maxId == null || timestamp < maxId) && (sinceId == null || timestamp > sinceId)) {
                page.add(activity);
            }
        }
        page.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        if (count != null && page.size() > count) {
            page = page.subList(0, count.intValue());
        }
        return CallsignBackend.json(200, java.util.Collections.singletonMap("activities", page));
    }

    /** The feed of the callsign registered on the requesting device (empty when it has none yet), or null. */
    private List<JsonObject> feedOf(CallsignBackend.Request request) {
        String clientId = profiles.clientOf(request);
        if (clientId == null) {
            return null;
        }
        String callsign = profiles.profilesByClient.get(clientId).get("userId").getAsString();
        return feeds.getOrDefault(callsign.toLowerCase(Locale.ROOT), new ArrayList<>());
    }

    private boolean owns(CallsignBackend.Request request, String id) {
        List<JsonObject> feed = feedOf(request);
        return feed != null && feed.stream().anyMatch(activity -> id.equals(activity.get("uuid").getAsString()));
    }

    private static Long number(String value) {
        return value == null || value.isEmpty() ? null : Long.valueOf(value);
    }

    private static CallsignBackend.Reply notFound() {
        return CallsignBackend.json(404, "{\"errorCode\":404,\"message\":\"No such activity\"}");
    }
}
