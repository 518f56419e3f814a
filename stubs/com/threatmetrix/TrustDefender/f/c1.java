// Stand-in for ThreatMetrix's package scanner, under the name its callers use (the ThreatMetrix SDK is not
// served here): a scan lists the installed packages; j() marks the scan complete.
package com.threatmetrix.TrustDefender.f;

import android.content.Context;

public class c1 {
    private static final c1 INSTANCE = new c1();
    private volatile boolean complete;
    private int packageCount;

    public static c1 b() {
        return INSTANCE;
    }

    public void l(Context context, int options, int mode, int level) throws InterruptedException {
        complete = false;
        packageCount = context != null ? context.getPackageManager().getInstalledPackages(0).size() : 0;
    }

    public void j() {
        complete = true;
    }
}
