/*
 * Wires the settings screen's buttons and version label, found in the activity hosting
 * SettingsFragment, to a SettingsListener. One onClick handles every button by view id. The
 * licences, privacy policy and terms buttons open WebViewAssetLoaderActivity directly with the
 * matching asset key, and the rest are forwarded to the listener. Buttons are looked up in the
 * constructor, but listeners are attached only when bindClickListeners is called while the
 * fragment is added.
 */
package com.lannono.android.callsign.ui.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannono.android.callsign.di.helpers.AppVersion;
import com.lannono.android.callsign.ui.activity.settings.WebViewAssetLoaderActivity;
import com.lannono.android.callsign.ui.fragment.main.SettingsFragment;
import com.lannono.app.R;

public class SettingsView implements View.OnClickListener {

  private final Activity activity;
  private final SettingsListener listener;

  private final Button freezeTransactionsButton;
  private final Button changePinButton;
  private final Button forgottenPinButton;
  private final Button openSourceLicensesButton;
  private final Button privacyPolicyButton;
  private final Button termsButton;
  private final Button supportButton;
  private final Button deleteButton;
  private final Button signOutButton;

  private final TextView versionText;
  private final Fragment fragment;

  public SettingsView(SettingsFragment settingsFragment, final SettingsListener listener) {

    this.fragment = settingsFragment;
    // Views are looked up through the activity, so the fragment must already be attached, with its
    // layout in the activity's hierarchy, when this is constructed.
    this.activity = settingsFragment.getActivity();
    this.listener = listener;
    freezeTransactionsButton = findButton(R.id.settings_freeze_transactions);
    changePinButton = findButton(R.id.settings_change_pin);
    forgottenPinButton = findButton(R.id.settings_forgotten_pin);
    openSourceLicensesButton = findButton(R.id.settings_open_source_licenses);
    privacyPolicyButton = findButton(R.id.settings_privacy_policy);
    termsButton = findButton(R.id.settings_terms);
    supportButton = findButton(R.id.settings_support);
    deleteButton = findButton(R.id.settings_delete);
    signOutButton = findButton(R.id.settings_sign_out);

    versionText = activity.findViewById(R.id.settings_version_text);
  }

  private Button findButton(int id) {

    final Button button = activity.findViewById(id);
    // Clears any transformation method, such as an all-caps one from the button style, so labels
    // show exactly as written in resources.
    button.setTransformationMethod(null);
    return button;
  }

  public void bindClickListeners() {

    // While the fragment is not added nothing is bound, leaving the version text unset and every
    // button without a click listener.
    if (!fragment.isAdded()) {
      return;
    }
    versionText.setText(activity.getString(R.string.connect_settings_version, AppVersion.getFullVersion()));

    freezeTransactionsButton.setOnClickListener(this);
    changePinButton.setOnClickListener(this);
    forgottenPinButton.setOnClickListener(this);
    openSourceLicensesButton.setOnClickListener(this);
    privacyPolicyButton.setOnClickListener(this);
    termsButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    signOutButton.setOnClickListener(this);
    supportButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {

    // Unknown ids fall to the default and do nothing. The asset key strings must match the cases
    // in WebViewAssetLoaderActivity.loadAsset, or that screen closes at once.
    switch (view.getId()) {
      case R.id.settings_change_pin:
        listener.onChangePinClicked();
        break;
      case R.id.settings_delete:
        listener.onDeleteClicked();
        break;
      case R.id.settings_forgotten_pin:
        listener.onForgottenPinClicked();
        break;
      case R.id.settings_freeze_transactions:
        listener.onFreezeTransactionsClicked();
        break;
      case R.id.settings_open_source_licenses:
        WebViewAssetLoaderActivity.launchActivity(activity, "openSourceLicenses");
        break;
      case R.id.settings_privacy_policy:
        WebViewAssetLoaderActivity.launchActivity(activity, "privacyPolicy");
        break;
      case R.id.settings_sign_out:
        listener.onSignOutClicked();
        break;
      case R.id.settings_support:
        listener.onSupportClicked();
        break;
      case R.id.settings_terms:
        WebViewAssetLoaderActivity.launchActivity(activity, "termsService");
        break;
      default:
        break;
    }
  }


  /**
   * Receives only the six actions that need the host; the three document buttons never reach it.
   */
  public interface SettingsListener {

    void onChangePinClicked();

    void onDeleteClicked();

    void onForgottenPinClicked();

    void onFreezeTransactionsClicked();

    void onSupportClicked();

    void onSignOutClicked();
  }
}
