// Stand-in for ThreatMetrix's package scanner, under the name its callers use (the ThreatMetrix SDK is not
// served here): nothing reads a scan's result, so a scan does nothing.
package com.threatmetrix.TrustDefender.f;

import android.content.Context;

public class c1 {
    private static final c1 INSTANCE = new c1();

    public static c1 b() {
        return INSTANCE;
    }

    public void l(Context context, int options, int mode, int level) throws InterruptedException {
    }

    public void j() {
    }
}
