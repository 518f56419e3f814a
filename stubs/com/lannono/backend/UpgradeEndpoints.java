// Part of the stand-in for the Callsign backend (see CallsignBackend): the SDK's version check and its
// confirmation (UpgradeApi: api/upgrade/...). A version below the lowest supported one is refused.
package com.lannono.backend;

class UpgradeEndpoints {

    private final CallsignBackend backend;
    /** The lowest SDK version the backend still serves. */
    String minimumVersion = "1.0.0";

    UpgradeEndpoints(CallsignBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/upgrade/([^/]+)", request -> check(request, request.groups.get(0)));
        backend.route("GET", "/api/upgrade/([^/]+)/([^/]+)", request -> check(request, request.groups.get(1)));
        backend.route("PUT", "/api/upgrade/([^/]+)/confirm", request -> new CallsignBackend.Reply(204, null));
        backend.route("PUT", "/api/upgrade/([^/]+)/([^/]+)/confirm", request -> new CallsignBackend.Reply(204, null));
    }

    private CallsignBackend.Reply check(CallsignBackend.Request request, String newVersion) {
        if (compare(newVersion, minimumVersion) < 0) {
            return CallsignBackend.json(400, "{\"error\":{\"userMessage\":\"This version of Callsign is no longer"
                    + " supported. Please update the app.\"}}");
        }
        return new CallsignBackend.Reply(204, null);
    }

    /** Compares dotted versions numerically. */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
