/*
 * Shows blocked services through the host, which must also implement BlockedServicesCallback.
 * start and onLoadFailed both show the list given at construction. onServices instead returns a
 * newly supplied list to the host as an Intent result under BundleExtras.BLOCKED_SERVICES.
 */
package com.lannono.sdk.internal;

import android.content.Intent;

import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

import java.util.ArrayList;

/**
 * Blocked services extra handler.
 */

public final class BlockedServicesHandler extends BaseCallbackPresenter implements PinCodePresenter.ServiceCallbacks {

    private final ArrayList<String> services;
    private final BlockedServicesCallback callback;

    public BlockedServicesHandler(BaseCallbackPresenter.Host host, final ArrayList<String> services) {
        super(host);
        // The cast throws ClassCastException when the host does not implement
        // BlockedServicesCallback, so construction fails before any callback runs.
        callback = (BlockedServicesCallback) host;
        this.services = services;
    }

    @Override
    public final void start() {
        callback.showBlockedServices(services);
    }

    @Override
    public final void onLoadFailed() {
        callback.showBlockedServices(services);
    }

    @Override
    public final void onServices(final ArrayList<String> blockedServices) {
        Intent intent = CreatorUtil.createIntent();
        intent.putStringArrayListExtra(BundleExtras.BLOCKED_SERVICES, blockedServices);
        callback.finishWithResult(intent);
    }

    public interface BlockedServicesCallback extends Host {
        void hideLoading();

        void showBlockedServices(ArrayList<String> blockedServices);
    }
}
