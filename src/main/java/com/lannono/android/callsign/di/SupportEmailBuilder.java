package com.lannono.android.callsign.di;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lannono.android.callsign.di.helpers.AppVersion;
import com.lannono.app.R;
import com.lannono.sdk.model.profile.UserProfile;

/**
 * Builds the email to support, with the callsign, the app version and the device in its body.
 */
public final class SupportEmailBuilder {

    private final IntentFactory intentFactory;
    private final UserProfile profile;

    public SupportEmailBuilder(IntentFactory intentFactory, UserProfile profile) {
        this.intentFactory = intentFactory;
        this.profile = profile;
    }

    public Intent createSupportIntent(Context context) {
        Intent intent = intentFactory.createSendToIntent(
                Uri.fromParts("mailto", context.getString(R.string.app_support_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.contact_support_subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_support_email_body,
                profile.getCallsign(), AppVersion.getFullVersion(),
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE));
        return intent;
    }

    /**
     * Creates the email intent.
     */
    public static class IntentFactory {

        public static IntentFactory create() {
            return new IntentFactory();
        }

        public Intent createSendToIntent(Uri uri) {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
    }
}
