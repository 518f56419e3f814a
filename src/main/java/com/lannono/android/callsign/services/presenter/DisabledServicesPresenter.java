/*
 * Keeps a services on/off toggle in line with the server's list of disabled services and a locally
 * stored frozen flag. refresh shows the stored flag at once, then asks the gateway for the list
 * with this presenter as the callback. A non-empty list checks the toggle and stores frozen as
 * true, and an empty or null list does the opposite. Toggling does not change the stored state
 * directly. It asks the gateway to confirm a service list with a PIN, and applyServices applies
 * the outcome.
 */
package com.lannono.android.callsign.services.presenter;

import app.callbacks.StringListCallback;

import com.lannono.android.callsign.freeze.FreezePreferences;
import com.lannono.android.callsign.ui.view.services.ServicesToggleView;

import java.util.ArrayList;
import java.util.List;

public final class DisabledServicesPresenter implements ServicesToggleView.Listener, StringListCallback {
    private final ServicesView gateway;
    private final ServicesToggleView pinView;
    private final FreezePreferences servicesStore;

    public DisabledServicesPresenter(ServicesView gateway, ServicesToggleView pinView,
                                     FreezePreferences preferences) {
        this.gateway = gateway;
        this.pinView = pinView;
        servicesStore = preferences;
        // The presenter subscribes to the toggle in its constructor, so toggle events can arrive
        // right after construction.
        pinView.setListener(this);
    }

    private boolean isPinEnabled() {
        return servicesStore.isFrozen();
    }

    private boolean hasServices(List<String> services) {
        return services != null && !services.isEmpty();
    }

    private void storePinEnabled(boolean enabled) {
        servicesStore.setFrozen(enabled);
    }

    @Override
    public void onStringsLoaded(List<String> services) {
        pinView.hideProgress();
        // Null counts as empty, so the toggle is unchecked and frozen is stored as false.
        pinView.setChecked(hasServices(services));
        storePinEnabled(hasServices(services));
    }

    @Override
    public void onToggled(boolean enabled) {
        gateway.confirmWithPin(buildServiceList(enabled));
    }

    /**
     * Enabling sends the wildcard list ["*"], and disabling sends an empty list.
     */
    ArrayList<String> buildServiceList(boolean enabled) {
        ArrayList<String> services = new ArrayList<String>();
        if(enabled) {
            services.add("*");
        }
        return services;
    }

    public void refresh(boolean frozenByUser) {
        pinView.setState(isPinEnabled(), frozenByUser);
        pinView.showProgress();
        gateway.getDisabledServices(this);
    }

    public void showContent() {
        pinView.showContent();
    }

    public void applyServices(List<String> services) {
        boolean enable = hasServices(services);
        pinView.setChecked(enable);
        storePinEnabled(enable);
    }

    @Override
    public void onError() {
        pinView.hideProgress();
    }

    public interface ServicesView {
        void getDisabledServices(StringListCallback callback);

        void confirmWithPin(List<String> services);
    }
}
