// Stand-in for ThreatMetrix's profiling handle and result types, under the names its callers use
// (the ThreatMetrix SDK is not served here).
package com.threatmetrix.TrustDefender;

import com.lannono.sdk.internal.ThmStatus;

public class a_2 {

    /** The handle of a started profiling request: a() is its session id. */
    public static class a_3 {
        private final String sessionId;

        public a_3(String sessionId) {
            this.sessionId = sessionId;
        }

        public String a() {
            return sessionId;
        }
    }

    /** The result of a profiling request: a() is the session id, b() the status. */
    public class b_2 {
        private final String sessionId;
        private final ThmStatus status;

        public b_2(String sessionId, ThmStatus status) {
            this.sessionId = sessionId;
            this.status = status;
        }

        public String a() {
            return sessionId;
        }

        public ThmStatus b() {
            return status;
        }
    }
}
