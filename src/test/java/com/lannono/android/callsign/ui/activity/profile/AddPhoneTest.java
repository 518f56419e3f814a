package com.lannono.android.callsign.ui.activity.profile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Spinner;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;
import com.lannono.sdk.internal.PhoneVerificationActivity2;
import com.lannono.sdk.model.CountryCode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a phone from the profile: a bad number can't be saved; a number with its country, confirmed with the PIN,
 * is sent, its SMS code verifies it, and the profile shows it; the other phone is deleted after the PIN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AddPhoneTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void phoneIsAddedVerifiedShownAndAnotherDeleted() throws Exception {
        MainActivity main = DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Intent addPhone = AddEmailTest.openAddField(main, R.id.cs_add_phone);
        EditPhoneActivity editor = Robolectric.buildActivity(EditPhoneActivity.class, addPhone).setup().get();
        Screens.settle(5);
        Spinner countries = editor.findViewById(R.id.phone_number_country_spinner);
        Screens.assertUncovered(countries);
        countries.setSelection(0);
        Screens.settle(2);
        assertEquals("GB", ((CountryCode) countries.getSelectedItem()).getIso());
        EditText number = editor.findViewById(R.id.phone_number_edit);
        Screens.type(number, "79111");
        Screens.settle(2);
        assertFalse(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save).isEnabled());
        Screens.type(number, "7911123456");
        Screens.settle(2);
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save).isEnabled());
        Screens.clickMenuItem(editor, R.id.action_save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.settle(2);
        Screens.clickDialogButton("Text message");
        Screens.settle(2);

        Screens.confirmWithPin(editor, DetailsForm.PIN);

        Intent verify = shadowOf(editor).getNextStartedActivity();
        assertEquals(Screens.describe(editor), PhoneVerificationActivity2.class.getName(), verify.getComponent().getClassName());
        PhoneVerificationActivity2 codePad = Robolectric.buildActivity(PhoneVerificationActivity2.class, verify).setup().get();
        Screens.settle(5);
        Screens.typePin(codePad, running.backend().getSmsCode("alice7"));
        Screens.settle(10);
        shadowOf(editor).receiveResult(verify, shadowOf(codePad).getResultCode(), shadowOf(codePad).getResultIntent());
        Screens.settle(5);
        assertTrue(Screens.describe(editor), editor.isFinishing());

        AddEmailTest.returnToMain(main, addPhone, editor);
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("PHONE NUMBER\n+1 650-253-0000\n+44 7911 123456\n"));
        assertTrue(running.backend().getRequestLog().containsAll(Arrays.asList("PUT /api/profile 427", "POST /api/profile/verify 200")));

        // The first phone is deleted, after the PIN.
        Screens.tap(rowOf(main.getWindow().getDecorView(), "+1 650-253-0000"));
        Intent editPhone = shadowOf(main).getNextStartedActivity();
        EditPhoneActivity phoneEditor = Robolectric.buildActivity(EditPhoneActivity.class, editPhone).setup().get();
        Screens.settle(5);
        Screens.tap(phoneEditor.findViewById(R.id.delete_field));
        Screens.settle(2);
        Screens.clickDialogButton("DELETE");
        Screens.settle(2);
        Screens.confirmWithPin(phoneEditor, DetailsForm.PIN);
        assertTrue(Screens.describe(phoneEditor), phoneEditor.isFinishing());
        shadowOf(main).receiveResult(editPhone, shadowOf(phoneEditor).getResultCode(), shadowOf(phoneEditor).getResultIntent());
        Screens.settle(10);
        screen = Screens.describe(main);
        assertTrue(screen, screen.contains("PHONE NUMBER\n+44 7911 123456\nEMAIL ADDRESS\n"));
    }

    /** The profile row (its clickable layout) that shows the text. */
    private static View rowOf(View view, String text) {
        View row = Screens.findText(view, text, TextView.class);
        while (row.getId() != R.id.profile_row_layout) {
            row = (View) row.getParent();
        }
        return row;
    }
}
