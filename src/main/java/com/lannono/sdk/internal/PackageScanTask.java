/*
 * Runs one package scan on a worker thread. The task turns its scan flags into an option mask and
 * passes it, with the scanner's target, mode and level, to c1.b().l. In every outcome it then logs
 * completion and signals the scanner's completion handler.
 */
package com.lannono.sdk.internal;

import com.threatmetrix.TrustDefender.f.c1;
import com.threatmetrix.TrustDefender.f.j;
import com.threatmetrix.TrustDefender.f.p0;

final class PackageScanTask implements Runnable {
    final j.c_2 packageInfo;
    final boolean deepScan;
    final PackageScanner scanner;
    final long scanFlags;
    final int scanMode;
    final int scanLevel;

    PackageScanTask(PackageScanner scanner, long scanFlags, boolean deepScan, int scanMode, int scanLevel, j.c_2 packageInfo) {
        this.scanner = scanner;
        this.scanFlags = scanFlags;
        this.deepScan = deepScan;
        this.scanMode = scanMode;
        this.scanLevel = scanLevel;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void run() {
        try {
            int scanOptions = 0;
            // Bits 0x1000 or 0x2000 add option 0x2, 0x2000 or 0x4000 add 0x1, and 0x80000 adds
            // 0x20; e.g. scanFlags 0x2000 with deepScan false gives 0x2|0x1|0x10 = 0x13.
            if ((scanFlags & 0x3000L) != 0L)
                scanOptions |= 0x2;
            if ((scanFlags & 0x4000L) != 0L || (scanFlags & 0x2000L) != 0L)
                scanOptions |= 0x1;
            if ((scanFlags & 0x80000L) != 0L)
                scanOptions |= 0x20;
            if (!deepScan)
                scanOptions |= 0x10;

            c1.b().l(scanner.scanTarget, scanOptions, scanMode, scanLevel);
        } catch (InterruptedException e) {
            // an interrupted scan is simply reported as complete
        } catch (Throwable e) {
            p0.e(PackageScanner.TAG, "Exception is package scan" + e.toString());
        } finally {
            // Inside finally, so the completion handler is signalled once even after an interrupt
            // or any other throwable.
            p0.i(PackageScanner.TAG, "doPackageScan(" + this.packageInfo + "): complete");
            scanner.completionHandler.j();
        }
    }
}
