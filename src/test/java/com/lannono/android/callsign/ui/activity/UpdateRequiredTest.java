package com.lannono.android.callsign.ui.activity;

import android.content.Intent;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.app.R;
import com.lannono.core.util.CreatorUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's update-required state (set by the SDK's own setter, as the larger program would): the start opens the
 * update screen, whose button leads to the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRequiredTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void startOpensTheUpdateScreenThatLeadsToTheStore() throws Exception {
        CreatorUtil.getRegistrationStateUtil().setUpdateRequired();
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(UpdateYourAppActivity.class.getName(), next.getComponent().getClassName());

        UpdateYourAppActivity update = Robolectric.buildActivity(UpdateYourAppActivity.class, next).setup().get();
        Screens.tap(update.findViewById(R.id.update_v4_button));
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=" + update.getPackageName(), store.getDataString());
    }
}
