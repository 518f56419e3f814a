package com.lannono.sdk.internal;

import com.threatmetrix.TrustDefender.c_2;
import com.threatmetrix.TrustDefender.f.j0;

final class DeferredRunnable
        implements Runnable {

    final String firstText;
    final boolean forceFlag;
    final String secondText;
    final String thirdText;
    final String fourthText;
    
    final j0.c_2 callback;
    final PackageScanner scanner;
    final c_2 defender;
    final ProfileContext profileContext;
    final boolean enabled;

    DeferredRunnable(PackageScanner scanner, String firstText, String secondText, String thirdText,
                     String fourthText, j0.c_2 callback, c_2 defender, 
                     ProfileContext profileContext, boolean enabled) {

        this.scanner = scanner;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.callback = callback;
        this.forceFlag = false;
        this.defender = defender;
        this.profileContext = profileContext;
        this.enabled = enabled;
    }

    @Override
    public void run() {

        PackageScanner.access$1700(scanner, firstText, secondText, thirdText, fourthText, callback, forceFlag, defender, profileContext, enabled);
    }
}
