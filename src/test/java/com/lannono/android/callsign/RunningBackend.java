package com.lannono.android.callsign;

import com.lannono.backend.CallsignBackend;

import org.junit.rules.ExternalResource;

/**
 * A test's backend stand-in, on 127.0.0.1 with the app's base URL setting pointed at it, for a device with a
 * screen lock.
 */
public class RunningBackend extends ExternalResource {

    private CallsignBackend backend;

    @Override
    protected void before() throws Throwable {
        backend = CallsignBackend.start(0);
        System.setProperty("callsign.base_url", backend.getBaseUrl());
        System.setProperty("callsign.minerva_base_url", backend.getBaseUrl());
        Screens.lockScreenWithPin();
    }

    @Override
    protected void after() {
        backend.stop();
        System.clearProperty("callsign.base_url");
        System.clearProperty("callsign.minerva_base_url");
    }

    public CallsignBackend backend() {
        return backend;
    }
}
