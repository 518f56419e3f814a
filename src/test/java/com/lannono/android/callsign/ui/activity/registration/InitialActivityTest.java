package com.lannono.android.callsign.ui.activity.registration;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.settings.WebViewAssetLoaderActivity;
import com.lannono.app.R;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start on a fresh install: the real App and InitialActivity, with the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Test
    public void startPreparesTheSdkAndShowsTheWelcomeScreen() throws Exception {
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        assertFalse("the welcome screen closed itself", activity.isFinishing());
        Screens.settle(10);

        String screen = Screens.describe(activity);
        assertTrue(screen, screen.contains("[Create a Callsign]\nI already have a Callsign\n"));
        assertTrue(screen, screen.contains("Terms of Use") && screen.contains("Privacy Policy"));
        assertFalse(screen, screen.contains("== dialog"));
        assertTrue(running.backend().getRequestLog().toString(), running.backend().getRequestLog().containsAll(java.util.Arrays.asList(
                "GET /api/domain 200", "GET /api/config 200")));

        Screens.tap(activity.findViewById(R.id.welcome_terms));
        Intent terms = shadowOf(activity).getNextStartedActivity();
        WebViewAssetLoaderActivity page = Robolectric.buildActivity(WebViewAssetLoaderActivity.class, terms).setup().get();
        assertEquals("https://www.corp.example/terms-of-use",
                shadowOf((WebView) page.findViewById(R.id.about_webview)).getLastLoadedUrl());
    }
}
