package com.lannono.sdk.internal;

import android.content.Intent;

import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;

import java.util.ArrayList;

/**
 * Blocked services extra handler.
 */

public final class BlockedServicesHandler extends BaseCallbackPresenter implements ServiceSelection.PinChangeCallBacks {

    private final ArrayList<String> services;
    private final BlockedServicesCallback callback;

    public BlockedServicesHandler(BaseCallbackPresenter.Host host, final ArrayList<String> services) {
        super(host);
        callback = (BlockedServicesCallback) host;
        this.services = services;
    }

    @Override
    public final void onNoSelection() {
        callback.onBlockedServices(services);
    }

    @Override
    public final void onServicesSelected(final ArrayList<String> blockedServices) {
        Intent intent = CreatorUtil.createIntent();
        intent.putStringArrayListExtra(BundleExtras.BLOCKED_SERVICES, blockedServices);
        callback.deliverResult(intent);
    }

    public interface BlockedServicesCallback extends Host {
        void onBlockedServices(ArrayList<String> blockedServices);
    }
}
