/*
 * Runnable that completes the ProfileContext with a new b_2 built from the stored token and
 * ThmStatus. Any Throwable from building that object or from complete is caught and its text is
 * passed to p0.l with PackageScanner.TAG, so run never throws to the thread or executor running
 * it.
 */
package com.lannono.sdk.internal;

import com.threatmetrix.TrustDefender.a_2;
import com.threatmetrix.TrustDefender.f.p0;

final class StepUpNotifyTask implements Runnable {
    final PackageScanner
    notifier;
    final ProfileContext callback;
    final String token;
    final ThmStatus request;

    StepUpNotifyTask(PackageScanner
              packageScanner, ProfileContext security, String str, ThmStatus thmStatus) {
        this.notifier = packageScanner;
        this.callback = security;
        this.token = str;
        this.request = thmStatus;
    }

    @Override
    public final void run() {
        try {
            this.callback.complete(new a_2().new b_2(this.token, this.request));
        } catch (Throwable e) {
            p0.l(PackageScanner.TAG, "Unexpected exception occurred when calling StepUpNotifier " + e.toString());
        }
    }
}
