package com.lannono.android.callsign.settings;

import android.content.Intent;
import android.webkit.WebView;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.registration.InitialActivity;
import com.lannono.android.callsign.ui.activity.settings.WebViewAssetLoaderActivity;
import com.lannono.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plain rows of the settings: the version shows, support opens an email to support, the licences, privacy
 * policy and terms open in the web page screen, and sign out (confirmed) returns to the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void rowsOpenWhatTheyName() throws Exception {
        MainActivity main = Settings.open(running.backend(), "alice7");
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("[Sign out]\nVersion 1.0.0 (1)\n"));

        Screens.tap(main.findViewById(R.id.settings_support));
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("support@corp.example", email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Callsign: alice7\nApp version: 1.0.0 (1)"));

        int[] rows = {R.id.settings_open_source_licenses, R.id.settings_privacy_policy, R.id.settings_terms};
        String[] pages = {"file:///android_asset/open-source-licences.html", "https://www.corp.example/privacy-policy",
                "https://www.corp.example/terms-of-use"};
        for (int i = 0; i < rows.length; i++) {
            WebViewAssetLoaderActivity page = Settings.tap(main, rows[i], WebViewAssetLoaderActivity.class);
            shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.about_webview)).getLastLoadedUrl());
        }

        Screens.tap(main.findViewById(R.id.settings_sign_out));
        Screens.settle(2);
        Screens.clickDialogButton("CONFIRM");
        Screens.settle(5);
        assertEquals(InitialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
