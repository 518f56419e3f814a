package com.lannono.android.callsign.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lannono.android.callsign.ui.view.UpdateV4View;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CoreUtilities;

/**
 * Shown when the backend no longer supports this version of the app: it leads to the app's store page.
 */
public final class UpdateYourAppActivity extends CallsignActivity implements UpdateV4View.UpdateV4Listener {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UpdateYourAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public Screen getScreen() {
        return Screen.UPGRADE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_your_app);
        setTitle(R.string.update_v4_title);
        new UpdateV4View(this, this);
    }

    @Override
    public void onUpdateClicked() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onContactSupportClicked() {
        CoreUtilities.startContactSupportActivity(this, R.string.contact_support_subject);
    }
}
