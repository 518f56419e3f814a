package com.lannono.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lannono.app.R;
import com.lannono.core.helper.Messenger;

/**
 * Shared actions of the SDK screens.
 */
public final class CoreUtilities {

    private CoreUtilities() {
    }

    /**
     * Opens an e-mail to the support address with the subject {@code subjectResource}.
     */
    public static void startContactSupportActivity(Activity activity, int subjectResource) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", activity.getString(R.string.core_support_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectResource));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new Messenger(R.string.core_no_email_app).inActivity(activity).asError().show();
        }
    }
}
