package com.lannono.sdk.internal;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.core.network.model.SdkConfig;
import com.lannono.core.util.CreatorUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The SDK config across two starts: the second fetch sends the stored ETag and keeps the stored config on 304. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void secondFetchSendsETagAndKeepsStoredConfigOn304() throws Exception {
        List<SdkConfig> first = CreatorUtil.getConfigRepository().getConfigs().toList().blockingGet();
        List<SdkConfig> second = CreatorUtil.getConfigRepository().getConfigs().toList().blockingGet();

        assertEquals(Arrays.asList("GET /api/config 200", "GET /api/config 304"), running.backend().getRequestLog());
        assertEquals(1, first.size());
        assertFalse(first.get(0).getTmHashes().isEmpty());
        assertEquals(1, second.size());
        assertEquals(first.get(0).getETag(), second.get(0).getETag());
        assertEquals(first.get(0).getTmHashes(), second.get(0).getTmHashes());
    }
}
