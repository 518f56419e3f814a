package com.lannono.android.callsign.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.backend.CallsignBackend;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a newly registered user, as the settings tests reach them. */
final class Settings {

    private Settings() {
    }

    /** Registers the callsign and opens the settings tab of the main screen. */
    static MainActivity open(CallsignBackend backend, String callsign) throws InterruptedException {
        MainActivity main = DetailsForm.registerAndOpenMain(backend, callsign);
        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_settings);
        Screens.settle(3);
        return main;
    }

    /** Taps the row and opens the screen of the class that it starts. */
    static <T extends Activity> T tap(Activity from, int row, Class<T> screen) throws InterruptedException {
        Screens.tap(from.findViewById(row));
        Screens.settle(2);
        return start(from, screen);
    }

    /** Opens the screen that the activity started last, which must be of the class. */
    static <T extends Activity> T start(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.settle(3);
        return started;
    }

    /** Types the PIN on the pad, then hands its result to the activity that started it. */
    static Activity confirmWith(Activity from, Activity pad, String pin) throws InterruptedException {
        Screens.typePin(pad, pin);
        Screens.settle(8);
        if (pad.isFinishing()) {
            shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(pad).getResultCode(),
                    shadowOf(pad).getResultIntent());
            Screens.settle(8);
        }
        return pad;
    }
}
