package com.lannono.sdk.internal;

import android.view.View;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.core.network.model.DomainList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Preparing the SDK at the start: the config and domain lists come from the backend and are kept in connect.db. */
@RunWith(RobolectricTestRunner.class)
public class PrepareSdkTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void startFetchesChecksAndKeepsConfigAndDomainLists() throws Exception {
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_button).getVisibility());

        List<DomainList> lists = DomainDao.getInstance().getLists();
        assertEquals(1, lists.size());
        assertEquals("countries", lists.get(0).getKey());
        assertEquals(4, DomainDao.getInstance().getFields().size());
        String eTag = new ConfigRepository(DatabaseHelperHolder.getInstance().acquire(), null).loadETag().blockingFirst();
        assertTrue(eTag, eTag.matches("\"[0-9a-f]{64}\""));
    }
}
