package com.lannono.sdk.internal;

import java.util.TimerTask;

/**
 * Timer task that clears the owner's running flag unless the owner is finished.
 */
public final class ResetTimerTask extends TimerTask {
    final PackageScanner owner;

    public ResetTimerTask(PackageScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (this) {
            // An owner already finished keeps its running value.
            if (!owner.finished) {
                owner.running = false;
            }
        }
    }
}
