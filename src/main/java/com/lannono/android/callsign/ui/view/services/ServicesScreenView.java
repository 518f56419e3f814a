package com.lannono.android.callsign.ui.view.services;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.lannono.app.R;

/**
 * The freeze screen: a switch that freezes all services, and a progress indicator while the backend or the PIN
 * confirmation is pending.
 */
public class ServicesScreenView implements ServicesToggleView {

    private final SwitchCompat toggle;
    private final View progressIndicator;
    private final CompoundButton.OnCheckedChangeListener checkedListener = this::onCheckedChanged;

    private Listener listener;
    private boolean confirmed;

    public ServicesScreenView(Activity activity) {
        toggle = (SwitchCompat) activity.findViewById(R.id.freeze_switch);
        progressIndicator = activity.findViewById(R.id.cs_progress_indicator);
        toggle.setOnCheckedChangeListener(checkedListener);
    }

    private void onCheckedChanged(CompoundButton button, boolean checked) {
        if (listener != null) {
            showProgress();
            listener.onToggled(checked);
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void showProgress() {
        progressIndicator.setVisibility(View.VISIBLE);
        toggle.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        progressIndicator.setVisibility(View.GONE);
        toggle.setEnabled(true);
    }

    @Override
    public void setChecked(boolean checked) {
        confirmed = checked;
        showChecked(checked);
        hideProgress();
    }

    @Override
    public void setState(boolean checked, boolean immediately) {
        setChecked(checked);
        if (immediately) {
            toggle.jumpDrawablesToCurrentState();
        }
    }

    @Override
    public void showContent() {
        showChecked(confirmed);
        hideProgress();
    }

    private void showChecked(boolean checked) {
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(checkedListener);
    }
}
