package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.type.BundleExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * An activity class for displaying a list of blocked services in a fragment backed implementation.
 * </p>
 *
 */
public final class BlockedServicesActivity extends PinPadBaseActivity
        implements BlockedServicesHandler.BlockedServicesCallback {

    /**
     * <p>
     * Simple intent to be passed in to start this explicit activity.
     * </p>
     *
     * @param context the context starting the activity
     * @param blockedServices the blocked services to display
     * @return the intent
     */
    public static Intent createIntent(final Context context, final List<String> blockedServices) {

        final Intent intent = new Intent(context, BlockedServicesActivity.class);

        // The list is copied into an ArrayList, which is the type getStringArrayListExtra reads
        // back. Later changes to the caller's list do not reach the intent, and a null list throws
        // here.
        intent.putExtra(BundleExtras.BLOCKED_SERVICES, new ArrayList<>(blockedServices));

        return intent;
    }

    @Override
    public Screen getScreen() {
        return Screen.FREEZE_SWITCH_PIN;
    }

    @Override
    public BaseCallbackPresenter createPresenter() {

        final Intent intent = getIntent();

        // Without the extra no presenter is created, and null is returned instead of a handler.
        if ((intent == null) || !intent.hasExtra(BundleExtras.BLOCKED_SERVICES)) {

            return null;
        }

        // This key must match the one written in createIntent.
        ArrayList<String> blockedServices = intent.getStringArrayListExtra(BundleExtras.BLOCKED_SERVICES);

        return new BlockedServicesHandler(this, blockedServices);
    }

    @Override
    public void hideLoading() {

        hideProgressDialog();
    }

    @Override
    public void showBlockedServices(ArrayList<String> blockedServices) {

        // Each call shows a new fragment instance built from the given list.
        showFragment(BlockedServicesFragment.newInstance(blockedServices));
    }
}
