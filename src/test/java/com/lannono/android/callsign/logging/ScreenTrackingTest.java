package com.lannono.android.callsign.logging;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.android.callsign.ui.activity.registration.IsCallsignAvailableActivity;
import com.lannono.android.callsign.ui.activity.registration.RegisterProfileEnterDetailsActivity;
import com.lannono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A run from the welcome screen to the registration form: each screen shown is tracked under its Screen name. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void eachScreenShownIsTracked() throws Exception {
        InitialActivity welcome = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Screens.settle(10);
        Screens.tap(welcome.findViewById(R.id.register_button));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(IsCallsignAvailableActivity.class.getName(), next.getComponent().getClassName());
        IsCallsignAvailableActivity choose = Robolectric.buildActivity(IsCallsignAvailableActivity.class, next).setup().get();
        Screens.type(choose.findViewById(R.id.callsign_edit), "alice7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.settle(5);
        Screens.tap(choose.findViewById(R.id.next_button));
        next = shadowOf(choose).getNextStartedActivity();
        assertEquals(RegisterProfileEnterDetailsActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(RegisterProfileEnterDetailsActivity.class, next).setup();
        Screens.settle(5);

        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            tracked.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "callsign_screen_view Bundle[{screen_name=Welcome, item_id=1}]",
                "callsign_screen_view Bundle[{screen_name=Create Callsign, item_id=2}]",
                "callsign_screen_view Bundle[{screen_name=Create Profile, item_id=3}]"), tracked);
    }
}
