/*
 * Shows a screen that tells the user reactivation is blocked and gives them one way out, a button
 * that opens contact support with a fixed subject. A "powered by" logo appears only when AppCore
 * reports a non-empty SDK id. Back moves the whole task behind other apps instead of leaving this
 * screen.
 */
package com.lannono.android.callsign.ui.activity.reactivation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannono.app.R;
import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CoreUtilities;

public final class ReactivateBlockActivity extends BaseActivity {

    /**
     * Builds an explicit intent with no extras or flags; callers start it directly.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, ReactivateBlockActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_reactivation_blocked);

        showSdkLogo();

        setContactSupportButton(this);
    }

    private void showSdkLogo() {
        // The logo is only ever made visible here, so when there is no SDK id it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(AppCore.getSdkId())) {
            findViewById(R.id.cs_image_callsign_powered).setVisibility(View.VISIBLE);
        }
    }

    private void setContactSupportButton(final Activity activity) {
        TextView contactSupport = (TextView) activity.findViewById(R.id.cs_reactivate_blocked_button);
        contactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The subject string marks the support request as coming from the
                // blocked-reactivation screen.
                CoreUtilities.startContactSupportActivity(activity, R.string.cs_feedback_reactivation_blocked_subject);
            }
        });
    }

    @Override
    public Screen getScreen() {
        return Screen.REACTIVATION_BLOCKED;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity; reopening the app returns to
        // this same screen.
        moveTaskToBack(true);
    }
}
