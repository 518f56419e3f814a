package com.lannono.android.callsign.ui.activity.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile shows what the backend holds for the registered user; the name row opens the name editor, and the
 * changed name, confirmed with the PIN, is saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class EditNameTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void profileShowsAndNameIsSaved() throws Exception {
        MainActivity main = DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Screens.tap(main.findViewById(R.id.navigation_profile));
        Screens.settle(10);
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("alice7\nNAME\nAlice Smith\nPHONE NUMBER\n+1 650-253-0000\nEMAIL ADDRESS\nalice@example.com\n[Verify]\n"));

        RecyclerView rows = main.findViewById(R.id.my_profile_recycler_view);
        Screens.tap(rows.getChildAt(1));
        Intent editName = shadowOf(main).getNextStartedActivity();
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class, editName).setup().get();
        Screens.settle(2);
        RecyclerView names = editor.findViewById(R.id.edit_name_recycler_view);
        Screens.type(names.getChildAt(0).findViewById(R.id.edit_text_field), "Alicia");
        Screens.settle(2);
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.action_save).isEnabled());
        Screens.clickMenuItem(editor, R.id.action_save);
        Screens.settle(2);

        assertEquals("Enter your PIN to change name", Screens.confirmWithPin(editor, DetailsForm.PIN));
        assertTrue(Screens.describe(editor), editor.isFinishing());

        shadowOf(main).receiveResult(editName, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Screens.settle(10);
        screen = Screens.describe(main);
        assertTrue(screen, screen.contains("NAME\nAlicia Smith\n"));
        assertTrue(running.backend().getRequestLog().contains("PUT /api/profile 200"));
    }
}
