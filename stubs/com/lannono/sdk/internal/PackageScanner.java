// Stand-in for ThreatMetrix's profiling engine (the ThreatMetrix SDK is not served here and its server can't be had).
// A profiling request gets a new session id at once; the result reaches the end notifier on another thread,
// as the real engine reports it after talking to its server.
package com.lannono.sdk.internal;

import android.content.Context;

import com.threatmetrix.TrustDefender.a_2;
import com.threatmetrix.TrustDefender.c_2;
import com.threatmetrix.TrustDefender.f.c1;
import com.threatmetrix.TrustDefender.f.j0;

import java.util.UUID;

public class PackageScanner {
    static final String TAG = "ThreatMetrix";
    private static final PackageScanner INSTANCE = new PackageScanner();

    final c1 completionHandler = c1.b();
    Context scanTarget;
    volatile boolean finished;
    volatile boolean running;

    public static PackageScanner getInstance() {
        return INSTANCE;
    }

    public void doPackageScan() {
        running = true;
        new Thread(new PackageScanTask(this, 0L, false, 0, 0, null)).start();
    }

    public a_2.a_3 doProfileRequest(ProfileRequest request, ProfileContext context) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        new Thread(new StepUpNotifyTask(this, context, sessionId, ThmStatus.THM_OK)).start();
        return new a_2.a_3(sessionId);
    }

    static void access$1700(PackageScanner scanner, String firstText, String secondText, String thirdText,
                            String fourthText, j0.c_2 callback, boolean forceFlag, c_2 defender,
                            ProfileContext profileContext, boolean enabled) {
        if (enabled && profileContext != null) {
            scanner.doProfileRequest(new ProfileRequest(), profileContext);
        }
    }
}
