// Stand-in for ThreatMetrix's log, under the names its callers use (the ThreatMetrix SDK is not served here).
package com.threatmetrix.TrustDefender.f;

import android.util.Log;

public class p0 {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void l(String tag, String message) {
        Log.w(tag, message);
    }
}
