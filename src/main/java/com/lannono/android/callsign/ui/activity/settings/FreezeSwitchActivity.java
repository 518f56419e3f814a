/*
 * Shows the freeze switch screen, where the user picks services to disable, by wiring a
 * DisabledServicesPresenter to a ServicesScreenView and a FreezePreferences store. The presenter
 * calls back into this activity to fetch the disabled services and to ask for PIN confirmation,
 * and both requests go to AppController. Activity results go first to AppController, with this
 * activity passed as the ListCallback. A returned list reaches onSuccess and is applied, while an
 * error or cancel returns the presenter to its content.
 */
package com.lannono.android.callsign.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;

import app.ids.AppController;
import app.callbacks.ListCallback;
import app.callbacks.StringListCallback;

import com.lannono.android.callsign.di.PreferencesProvider;
import com.lannono.android.callsign.freeze.FreezePreferences;
import com.lannono.android.callsign.services.presenter.DisabledServicesPresenter;
import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.android.callsign.ui.view.services.ServicesScreenView;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Freeze Switch Activity that allows the user to freeze specified transactions.
 */
public final class FreezeSwitchActivity extends CallsignActivity
    implements DisabledServicesPresenter.ServicesView, ListCallback {

  private DisabledServicesPresenter mFreezeSwitchPresenter;

  @Override public Screen getScreen() {
    return Screen.FREEZE_SWITCH;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // AppController gets first refusal on every result; only results it reports as unhandled fall
    // through to the default handling.
    if (!AppController.handleActivityResult(requestCode, resultCode, data, this)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onCancel() {
    mFreezeSwitchPresenter.showContent();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bails out before inflating the layout or creating the presenter when the start check fails.
    if (isNotStartedProperly()) {
      finishStartingActivity();
      return;
    }
    setContentView(R.layout.activity_freeze_switch);

    addCallsignUpButton();
    final FreezePreferences settingsStore = new PreferencesProvider(this).createSettingsStore();
    mFreezeSwitchPresenter = new DisabledServicesPresenter(this, new ServicesScreenView(this), settingsStore);
    // Passes true only on a fresh start and false when the activity is recreated from saved state.
    mFreezeSwitchPresenter.refresh(savedInstanceState == null);
  }

  @Override
  public void confirmWithPin(List<String> serviceNames) {
    AppController.requestPinConfirmation(this, serviceNames);
  }

  @Override
  public void onError(String error) {
    mFreezeSwitchPresenter.showContent();
  }

  @Override public void onSuccess(ArrayList<String> stringList) {
    mFreezeSwitchPresenter.applyServices(stringList);
  }

  @Override public void getDisabledServices(StringListCallback dataCallback) {
    AppController.fetchDisabledServices(dataCallback);
  }
}
