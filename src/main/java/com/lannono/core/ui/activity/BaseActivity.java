package com.lannono.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lannono.app.R;
import com.lannono.core.AppCore;
import com.lannono.core.helper.Messenger;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.persistence.SettingsPreferences;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.core.ui.fragment.dialog.ProgressDialogFragment;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.sdk.internal.ScreenLockGuard;

/**
 * Base of every screen: it shows the progress dialog of its flow tag (see {@link ProgressIndicator}), errors and
 * messages through {@link Messenger}, answers the {@link CallsignDialog} callbacks and runs the screen lock and
 * root checks of {@link ScreenLockGuard} while it is started.
 */
public abstract class BaseActivity extends AppCompatActivity implements CallsignDialog.CallsignDialogCallback,
        ScreenLockGuard.ScreenLockView, ProgressIndicator.Observer {
    private static final String PROGRESS_DIALOG_FRAGMENT_TAG = "PROGRESS_DIALOG_FRAGMENT_TAG";
    private static final String ROOT_DETECTED_DIALOG_TAG = "ROOT_DETECTED_DIALOG_TAG";
    private static final String SCREEN_LOCK_DIALOG_TAG = "SCREEN_LOCK_DIALOG_TAG";

    private ScreenLockGuard screenLockGuard;
    /** The progress dialog this screen showed, found before the fragment manager has added it. */
    private ProgressDialogFragment progressDialog;

    /**
     * The screen reported to analytics while this activity is shown.
     */
    public abstract Screen getScreen();

    /**
     * The progress flow tag whose dialog this activity shows.
     */
    public String getProgressDialogTag() {
        return ProgressIndicator.DEFAULT_TAG;
    }

    public static void putIntentExtra(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    public String getStringExtra(String key) {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(key) : null;
    }

    public Parcelable getParcelableExtra(String key) {
        Intent intent = getIntent();
        return intent != null ? intent.getParcelableExtra(key) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenLockGuard = ScreenLockGuard.create(this, new SettingsPreferences(AppCore.getSharedPreferences()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProgressIndicator.Factory.getInstance().subscribe(this, getProgressDialogTag());
        screenLockGuard.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkProgressDialog(getProgressDialogTag());
    }

    @Override
    protected void onStop() {
        ProgressIndicator.Factory.getInstance().unSubscribe(this, getProgressDialogTag());
        ScreenLockGuard.checkAndHide();
        ScreenLockGuard.onActivityStopped(this);
        super.onStop();
    }

    /**
     * Finishes an activity that was started without the data it needs.
     */
    protected void finishStartingActivity() {
        finish();
    }

    /**
     * Shows the action bar's up button; pressing it goes back.
     */
    protected void addCallsignUpButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return true when this screen, which needs a registered user, was opened (or restored) without one
     */
    protected boolean isNotStartedProperly() {
        return !com.lannono.core.util.CreatorUtil.getUserUtils().isUserLoggedIn();
    }

    protected boolean isFragmentVisible(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    // region Progress dialog

    public void showProgressDialog() {
        ProgressIndicator.Factory.getInstance().show(getProgressDialogTag());
    }

    public void hideProgressDialog() {
        ProgressIndicator.Factory.getInstance().hide(getProgressDialogTag());
    }

    /**
     * Shows or hides the progress dialog so that it matches the state of the flow {@code tag}.
     */
    public void checkProgressDialog(String tag) {
        ProgressIndicator indicator = ProgressIndicator.Factory.getInstance();
        if (indicator.isShowing(tag)) {
            onAddProgressDialog(tag, indicator.getDisplayMessage(tag));
        } else {
            onRemoveProgressDialog(tag);
        }
    }

    @Override
    public void onAddProgressDialog(String tag, String message) {
        FragmentManager manager = getSupportFragmentManager();
        if (isFinishing() || manager.isStateSaved()) {
            return;
        }
        ProgressDialogFragment dialog = findProgressDialog();
        if (dialog != null) {
            dialog.setProgressMessage(message);
        } else {
            progressDialog = ProgressDialogFragment.newInstance(message);
            progressDialog.show(manager, PROGRESS_DIALOG_FRAGMENT_TAG);
        }
    }

    @Override
    public void onUpdateMessage(String tag, String message) {
        ProgressDialogFragment dialog = findProgressDialog();
        if (dialog != null) {
            dialog.setProgressMessage(message);
        }
    }

    @Override
    public void onRemoveProgressDialog(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        ProgressDialogFragment dialog = findProgressDialog();
        progressDialog = null;
        if (dialog != null) {
            if (manager.isStateSaved()) {
                dialog.dismissAllowingStateLoss();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * The shown progress dialog: the one this screen showed, which the fragment manager adds only once the main
     * looper runs its pending transactions, else the one it holds under the tag (restored with the screen).
     */
    private ProgressDialogFragment findProgressDialog() {
        return progressDialog != null ? progressDialog : (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PROGRESS_DIALOG_FRAGMENT_TAG);
    }

    // endregion

    // region Messages

    public void showError(int messageResource) {
        new Messenger(messageResource).inActivity(this).asError().show();
    }

    public void showError(String message) {
        new Messenger(message).inActivity(this).asError().show();
    }

    public void showMessage(String message) {
        new Messenger(message).inActivity(this).show();
    }

    public void setTitleImage(int titleImageId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(titleImageId);
        }
    }

    // endregion

    // region Screen lock and root detection

    @Override
    public void showRootDetectedDialog() {
        CallsignDialog.showSimpleDialog(getSupportFragmentManager(), ROOT_DETECTED_DIALOG_TAG,
                getString(R.string.core_root_detected_title), getString(R.string.core_root_detected_message),
                getString(android.R.string.ok), false);
    }

    @Override
    public void showScreenLockDialog() {
        if (isFragmentVisible(SCREEN_LOCK_DIALOG_TAG)) {
            return;
        }
        CallsignDialog.showDialog(getSupportFragmentManager(), SCREEN_LOCK_DIALOG_TAG,
                getString(R.string.core_screen_lock_title), getString(R.string.core_screen_lock_message),
                getString(android.R.string.cancel), getString(R.string.core_screen_lock_settings), true);
    }

    @Override
    public boolean onDialogPositiveButton(String tag) {
        if (ROOT_DETECTED_DIALOG_TAG.equals(tag)) {
            screenLockGuard.finishTask(this);
            return true;
        }
        if (SCREEN_LOCK_DIALOG_TAG.equals(tag)) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            return true;
        }
        return false;
    }

    @Override
    public boolean onDialogNegativeButton(String tag) {
        if (SCREEN_LOCK_DIALOG_TAG.equals(tag)) {
            screenLockGuard.setPasscodeDismissed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDialogCancelled(String tag) {
        if (ROOT_DETECTED_DIALOG_TAG.equals(tag)) {
            screenLockGuard.finishTask(this);
            return true;
        }
        if (SCREEN_LOCK_DIALOG_TAG.equals(tag)) {
            screenLockGuard.setPasscodeDismissed();
            return true;
        }
        return false;
    }

    // endregion
}
