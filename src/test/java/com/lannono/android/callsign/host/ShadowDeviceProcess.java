package com.lannono.android.callsign.host;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.lang.management.ManagementFactory;

/**
 * The host's part: Process.getElapsedCpuTime and getGidForName are native, and Robolectric answers 0 where a
 * device answers the process's CPU time and -1 for a group name it doesn't know. The SDK computes lookup keys
 * from them.
 */
@Implements(Process.class)
public class ShadowDeviceProcess extends ShadowProcess {

    @Implementation
    protected static long getElapsedCpuTime() {
        return ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getProcessCpuTime() / 1_000_000L;
    }

    @Implementation
    protected static int getGidForName(String name) {
        return -1;
    }
}
