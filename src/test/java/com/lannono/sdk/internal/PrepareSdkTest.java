package com.lannono.sdk.internal;

import android.content.Context;
import android.view.View;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.core.network.model.DomainList;
import com.lannono.cryptolib.CryptoLibrary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preparing the SDK at the start: the config and domain lists come from the backend and are kept in connect.db, and
 * the app's upgrade from the version that the key storage holds is checked and confirmed with the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepareSdkTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void startFetchesChecksAndKeepsConfigAndDomainLists() throws Exception {
        CryptoLibrary.getInstance().getKeyStorage().storeAppVersion("1.0.0");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.1.0";
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        String log = running.backend().getRequestLog().toString();
        assertTrue(log, log.contains("GET /api/upgrade/1.0.0/1.1.0 204, PUT /api/upgrade/1.0.0/1.1.0/confirm 204"));
        assertEquals("1.1.0", CryptoLibrary.getInstance().getKeyStorage().getAppVersion());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_button).getVisibility());

        List<DomainList> lists = DomainDao.getInstance().getLists();
        assertEquals(1, lists.size());
        assertEquals("countries", lists.get(0).getKey());
        assertEquals(4, DomainDao.getInstance().getFields().size());
        String eTag = new ConfigRepository(DatabaseHelperHolder.getInstance().acquire(), null).loadETag().blockingFirst();
        assertTrue(eTag, eTag.matches("\"[0-9a-f]{64}\""));
    }
}
