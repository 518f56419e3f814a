package com.lannono.android.callsign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.view.MenuItem;

import app.ids.AppController;

import com.lannono.android.callsign.navigation.NavigationPresenter;
import com.lannono.android.callsign.push.PushTokenRegistrationTask;
import com.lannono.android.callsign.section.MainView;
import com.lannono.android.callsign.ui.fragment.main.ActivityFeedFragment;
import com.lannono.android.callsign.ui.fragment.main.ProfileFragment;
import com.lannono.android.callsign.ui.fragment.main.SettingsFragment;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.sdk.internal.RegistrationActivity;

/**
 * The main screen of a registered user: the activity feed, the profile and the settings behind a bottom
 * navigation. It also carries out the confirmed settings dialogs (sign out, forgotten PIN, delete account).
 */
public final class MainActivity extends CallsignActivity implements MainView, NavigationPresenter.NavigationView {

    private static final String SIGN_OUT_DIALOG_TAG = "SIGN_OUT_DIALOG_TAG";
    private static final String RESET_PIN_DIALOG_TAG = "RESET_PIN_DIALOG_TAG";
    private static final String DELETE_ACCOUNT_DIALOG_TAG = "DELETE_ACCOUNT_DIALOG_TAG";

    private NavigationPresenter presenter;
    private BottomNavigationView navigation;

    @Override
    public Screen getScreen() {
        return Screen.NOT_TRACKED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigation = (BottomNavigationView) findViewById(R.id.main_navigation);
        navigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);

        presenter = new NavigationPresenter(this);
        presenter.restoreState(savedInstanceState);

        if (savedInstanceState == null) {
            PushTokenRegistrationTask.register();
        }
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        presenter.selectMenu(item.getItemId());
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    // region NavigationView

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openMenu(int menuId) {
        String tag = String.valueOf(menuId);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createSection(menuId);
        }
        manager.beginTransaction()
                .replace(R.id.main_fragment_container, fragment, tag)
                .commitAllowingStateLoss();
        MenuItem item = navigation.getMenu().findItem(menuId);
        if (item != null) {
            setTitle(item.getTitle());
        }
    }

    private Fragment createSection(int menuId) {
        if (menuId == R.id.navigation_profile) {
            return new ProfileFragment();
        }
        if (menuId == R.id.navigation_settings) {
            return new SettingsFragment();
        }
        return new ActivityFeedFragment();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SettingsFragment) {
            // The settings fragment receives the results of the PIN hooks started for its dialogs.
            ((SettingsFragment) fragment).registerListener();
        }
    }

    @Override
    public void updateMenuAppearance(int previous, int current) {
        MenuItem item = navigation.getMenu().findItem(current);
        if (item != null) {
            item.setChecked(true);
        }
    }

    @Override
    public void cancelNotification(int notificationId) {
        NotificationManagerCompat.from(this).cancel(notificationId);
    }

    @Override
    public Intent getNotificationIntent() {
        return getIntent();
    }

    // endregion

    @Override
    public void goToPreviousScreen() {
        presenter.onBackPressed();
    }

    @Override
    public boolean onDialogPositiveButton(String tag) {
        Fragment registered = AppController.getRegisteredFragment();
        SettingsFragment settingsFragment = registered instanceof SettingsFragment ? (SettingsFragment) registered : null;
        switch (tag) {
            case SIGN_OUT_DIALOG_TAG:
                if (settingsFragment != null) {
                    settingsFragment.signOut();
                }
                return true;
            case RESET_PIN_DIALOG_TAG:
                startActivity(RegistrationActivity.createIntent(this));
                return true;
            case DELETE_ACCOUNT_DIALOG_TAG:
                if (settingsFragment != null) {
                    AppController.startHook(settingsFragment, getString(R.string.delete_account_text));
                }
                return true;
            default:
                return super.onDialogPositiveButton(tag);
        }
    }
}
