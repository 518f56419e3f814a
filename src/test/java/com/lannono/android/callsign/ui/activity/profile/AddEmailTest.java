package com.lannono.android.callsign.ui.activity.profile;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding an email from the profile: confirmed with the PIN, it is saved, the backend mails its verification, and
 * the profile says so and shows it waiting for verification; its Verify button mails it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddEmailTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void addedEmailShowsItsVerificationWasSent() throws Exception {
        MainActivity main = DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Intent addEmail = openAddField(main, R.id.cs_add_email);
        EditEmailActivity editor = Robolectric.buildActivity(EditEmailActivity.class, addEmail).setup().get();
        Screens.settle(2);
        Screens.type(editor.findViewById(R.id.email_edit), "alice@work.example.com");
        Screens.settle(2);
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save).isEnabled());
        Screens.clickMenuItem(editor, R.id.action_save);
        Screens.settle(2);

        Screens.confirmWithPin(editor, DetailsForm.PIN);
        assertTrue(Screens.describe(editor), editor.isFinishing());
        assertEquals(1, running.backend().getVerificationMails("alice@work.example.com"));

        returnToMain(main, addEmail, editor);
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("alice@example.com\n[Verify]\nalice@work.example.com\n[Verify]\n"));
        assertTrue(screen, screen.contains("Email address added. Check your inbox to verify it."));

        // Its Verify button mails the verification again, and the row says it was sent.
        View row = (View) Screens.findText(main.getWindow().getDecorView(), "alice@work.example.com", TextView.class).getParent();
        Screens.tap(row.findViewById(R.id.verify_button));
        Screens.settle(10);
        assertEquals(2, running.backend().getVerificationMails("alice@work.example.com"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.verification_sent).getVisibility());
    }

    /**
     * Opens the profile tab's add-field dialog and picks the option; the main screen stops behind the editor that
     * the option starts. The editor's intent.
     */
    static Intent openAddField(MainActivity main, int option) throws InterruptedException {
        Screens.tap(main.findViewById(R.id.navigation_profile));
        Screens.settle(10);
        Screens.tap(main.findViewById(R.id.profile_add_field));
        Screens.settle(2);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(option));
        Screens.settle(2);
        Intent editor = shadowOf(main).getNextStartedActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        return editor;
    }

    /** Back from the editor to the main screen, which gets the editor's result. */
    static void returnToMain(MainActivity main, Intent started, Activity editor) throws InterruptedException {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        shadowOf(main).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        instrumentation.callActivityOnResume(main);
        Screens.settle(10);
    }
}
