package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

/**
 * Activity for displaying the PIN pad.
 */
public final class PinActivity extends PinPadBaseActivity implements CharSecretHandler.CharSecretCallback {

    /**
     * Analytics screen.
     */
    private Screen trackedScreen;
    private String pinDescription;

    /**
     * Creates a new {@link Intent} used to show the PIN pad.
     *
     * @param context           Application's context.
     * @param screen            Screen used for analytics.
     * @param pinDescription    Description of the reason for entering the PIN.
     * @return Configured {@link Intent}.
     */
    public static Intent newIntent(Context context, Screen screen, String pinDescription) {
        Intent intent = CreatorUtil.createIntent(
                context,
                PinActivity.class
        );
        intent.putExtra(BundleExtras.TRACKED_SCREEN, screen);
        intent.putExtra(BundleExtras.PIN_DESCRIPTION, pinDescription);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the description is already set for anything that onCreate
        // triggers, such as showPinDialog.
        pinDescription = readPinDescription();

        // trackedScreen is assigned only after this returns, so getScreen returns null if called
        // during super.onCreate.
        super.onCreate(savedInstanceState);

        // Retrieves analytics screen
        trackedScreen = readTrackedScreen();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    protected BaseCallbackPresenter createPresenter() {
        return new CharSecretHandler(this);
    }

    @Override
    public Screen getScreen() {
        return trackedScreen;
    }

    @Override
    public void showPinDialog() {
        // The description may be null when the intent carried none.
        showFragment(PinDialogFragment.newInstance(
                false,
                pinDescription
        ));
    }

    /**
     * Null when there is no intent or no description extra.
     */
    private String readPinDescription() {
        String description = null;
        Intent intent = getIntent();
        if (intent != null) {
            description = intent.getStringExtra(BundleExtras.PIN_DESCRIPTION);
        }

        return description;
    }

    /**
     * Gets the analytics screen passed in the intent.
     *
     * @return The tracked screen, or {@link Screen#NOT_TRACKED} if none was passed.
     */
    private Screen readTrackedScreen() {
        // Anything that is not a Screen, including a missing extra, falls back to NOT_TRACKED.
        Parcelable parcelable = getParcelableExtra(BundleExtras.TRACKED_SCREEN);
        if (parcelable instanceof Screen) {
            return (Screen) parcelable;
        } else {
            return Screen.NOT_TRACKED;
        }
    }
}
