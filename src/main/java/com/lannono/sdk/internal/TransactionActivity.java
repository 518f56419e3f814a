package com.lannono.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import app.core.DataCollector;
import app.ids.AppController;
import app.ids.AttrRes;
import app.ids.IdRes;
import app.ids.LayoutRes;
import app.ids.StringRes2;

import com.lannono.android.callsign.ui.view.LocationPermissionView;
import com.lannono.core.AppCore;
import com.lannono.core.event.Bus;
import com.lannono.core.helper.Messenger;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.dialog.CallsignDialog;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.UiUtils;
import com.lannono.core.util.type.BundleExtras;

public final class TransactionActivity extends BaseActivity
        implements Bus.Observer, TransactionParams, EventTracker, CryptoSession.Callback,
        TransactionDetailFragment.TransactionDetailListener, FingerprintManagerWrapper.IdentifyCallback,
        DeclineDialogFragment.DeclineListener, TransactionPresenter.TransactionListener,
        LocationPermissionView.LocationPermissionViewCallback {

    private static String TAG = TransactionActivity.class.getCanonicalName();
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private TransactionPresenter3 transactionPresenter;
    private CryptoSession cryptoSession;
    private View loadingView;
    private View locationPermissionView;
    private DeclineDialogFragment declineDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        initDependencies();
        super.onCreate(savedInstanceState);

        if (isNotStartedProperly() || getIntent() == null) {
            finishStartingActivity();
        } else {
            configurePresenter();
            setContentView(LayoutRes.TRANSACTION_LAYOUT);

            UiUtils.setFadeAnimation(this);
            loadingView = findViewById(IdRes.PROGRESS_LOADING);
            locationPermissionView = findViewById(IdRes.LOCATION_PERMISSION);
            locationPermissionView.setVisibility(hasLocationPermission() ? View.GONE : View.VISIBLE);
            loadTransaction(false);
        }
    }

    private void configurePresenter() {
        transactionPresenter.setSiteId(getSiteId());
        transactionPresenter.setFinishMode(getFinishMode());
        transactionPresenter.init();
        transactionPresenter.setTaskRoot(isTaskRoot());
    }

    private void initDependencies() {
        DataCollector dataCollector = AppCore.getDataCollector();
        transactionPresenter = CreatorUtil.getInstanceOfTransactionPresenter(getApplicationContext(), this,
                dataCollector, AppCore.getBus());
        cryptoSession = new CryptoSession(this);
    }

    private int getFinishMode() {
        return getIntent().getIntExtra("FINISH_MODE", -1);
    }

    private void showProgress(final String tag) {
        ProgressIndicator.Factory.getInstance().show(tag, getString(StringRes2.LOADING_MESSAGE));
    }

    private static void hideProgress(String message) {
        ProgressIndicator.Factory.getInstance().hide(message);
    }

    private void loadTransaction(boolean isNewIntent) {
        transactionPresenter.setNewIntent(isNewIntent);
        PendingTransactionResponse pendingTransaction = getPendingTransaction(getIntent());
        String siteId = getSiteId();

        transactionPresenter.loadTransaction(siteId, pendingTransaction);
    }

    private String getSiteId() {
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            return extras.getString(BundleExtras.SITE_ID);
        } else {
            return "";
        }
    }

    public static Intent createIntent(Context context, String siteId,
                                   PendingTransactionResponse pendingTransaction) {
        Intent intent = CreatorUtil.createIntent(context, TransactionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleExtras.TRANSACTION_PENDING, pendingTransaction);
        bundle.putString(BundleExtras.SITE_ID, siteId);
        bundle.putInt("FINISH_MODE", AppCore.isAppInForeground() ? 0 : -1);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static PendingTransactionResponse getPendingTransaction(Intent intent) {
        Bundle bundle = null;
        PendingTransactionResponse pendingTransaction = null;

        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null && bundle.containsKey(BundleExtras.TRANSACTION_PENDING)) {
            pendingTransaction = bundle.getParcelable(BundleExtras.TRANSACTION_PENDING);
        }
        if (pendingTransaction == null) {
            pendingTransaction = new PendingTransactionResponse((String) null);
        }
        return pendingTransaction;
    }

    private void showMessageDialog(int titleId, String message, String dialogFragmentTag) {
        hideProgressDialog("PIN");
        CallsignDialog.showSimpleDialog(getSupportFragmentManager(), dialogFragmentTag,
                titleId > 0 ? getString(titleId) : null, message, getString(StringRes2.OK));
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private TransactionDetailFragment findDetailFragment() {
        return (TransactionDetailFragment) getSupportFragmentManager().findFragmentByTag(TransactionDetailFragment.TAG);
    }

    private boolean isIdentifyShown() {
        return getSupportFragmentManager().findFragmentByTag(IdentifyFragment.TAG) != null;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadTransaction(true);
    }

    @Override
    public final void onDestroy() {
        hideProgressDialog("TRANSACTION");
        transactionPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        transactionPresenter.onPause(isFinishing(), isIdentifyShown());
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        transactionPresenter.onBackPressed(isIdentifyShown());
    }

    @Override
    public final void onResume() {
        super.onResume();
        transactionPresenter.onResume(isPinFlowRunning());
    }

    @Override
    protected final void onStart() {
        super.onStart();
        AppCore.getBus().subscribe(this, TransactionEvent.class);
    }

    @Override
    protected final void onStop() {
        transactionPresenter.onStop();
        AppCore.getBus().unSubscribe(this, TransactionEvent.class);
        super.onStop();
    }

    @Override
    public final Screen getScreen() {
        return Screen.TRANSACTION;
    }

    public final boolean isPinFlowRunning() {
        return cryptoSession.isRunning();
    }

    public final PinFlowPresenter getPinFlowPresenter() {
        if (cryptoSession == null) {
            throw new IllegalStateException("PinFlowPresenter not initialized");
        }
        return cryptoSession;
    }

    @Override
    public final void onBusEvent(Object data) {
        dispatchEvent((TransactionEvent) data);
    }

    private void dispatchEvent(TransactionEvent transactionEvent) {
        transactionPresenter.onTransactionEvent(transactionEvent);
    }

    @Override
    public final void showIdentify(String message) {
        if (!isFinishing() && !isDestroyed()) {
            hideLoading();
            locationPermissionView.setVisibility(View.GONE);
            IdentifyFragment fragment = IdentifyFragment.newInstance(message);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(AttrRes.ATTR_TITLE, AttrRes.ATTR_SUBTITLE);
            fragmentTransaction.replace(IdRes.CONTAINER, fragment, IdentifyFragment.TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void showTransactionDetail(Transaction transaction) {
        if (!isFinishing() && !isDestroyed()) {
            hideLoading();
            TransactionDetailFragment detailFragment = findDetailFragment();
            if (detailFragment == null) {
                TransactionDetailFragment fragment = TransactionDetailFragment.newInstance(transaction);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(AttrRes.ATTR_TITLE, AttrRes.ATTR_SUBTITLE);
                fragmentTransaction.replace(IdRes.CONTAINER, fragment, TransactionDetailFragment.TAG);
                fragmentTransaction.commit();
                return;
            }
            detailFragment.reset();
        }
    }

    @Override
    public final void removeIdentify() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(IdentifyFragment.TAG);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void showMessage(String message) {
        Intent result = new Intent();
        result.putExtra("RRP_MESSAGE", message);
        setResult(AppController.RESULT_ERROR, result);
    }

    @Override
    public final void clearPending() {
        transactionPresenter.onPinCleared();
    }

    public final void showPinLocked() {
        transactionPresenter.onPinLocked();
    }

    /** Fingerprints cannot be used: the PIN is asked for. */
    @Override
    public final void onNoCryptoObject() {
        onUsePinPad();
    }

    @Override
    public final void prepare() {
        transactionPresenter.onPinEntryShown();
    }

    public final void showPinError() {
        transactionPresenter.onPinError();
    }

    @Override
    public final void showTransaction(Transaction transaction, String certHash, String siteId, byte[] key) {
        TransactionFragment fragment = TransactionFragment.newInstance(transaction, certHash, siteId, key);
        if (!isFinishing() && !isDestroyed()) {
            locationPermissionView.setVisibility(View.GONE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(AttrRes.ATTR_TITLE, AttrRes.ATTR_SUBTITLE);
            fragmentTransaction.replace(IdRes.CONTAINER, fragment, TransactionFragment.TAG);
            fragmentTransaction.commit();
        } else {
            new StringBuilder("Not opening ").append(fragment.getClass().getSimpleName())
                    .append(" because Activity is not in not in foreground anymore or is finishing").toString();
        }
    }

    @Override
    public final void hideProgressDialog(final String progressDialogTag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress(progressDialogTag);
            }
        });
    }

    public final void showMessageDialog(int titleResource, int messageResource, String dialogTag) {
        showMessageDialog(titleResource, getString(messageResource), dialogTag);
    }

    public final void showMessageDialog(int titleResId, String message) {
        showMessageDialog(titleResId, message, "TRANSACTION_DIALOG_TAG");
    }

    @Override
    public final void showAttempts(final int remainingAttempts) {
        if (declineDialog == null) {
            declineDialog = DeclineDialogFragment.newInstance(remainingAttempts);
        }
        if (!declineDialog.isAdded()) {
            declineDialog.show(getSupportFragmentManager(), DeclineDialogFragment.TAG);
        }
    }

    @Override
    public final void onWarning() {
        showAttempts(2);
    }

    @Override
    public final void hidePinProgress() {
        hideProgressDialog("PIN");
    }

    @Override
    public final void onDeclineDismissed() {
        transactionPresenter.onDeclineDismissed();
    }

    @Override
    public final boolean hasLocationPermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The location view's Allow button: the system asks the user for the location permission. */
    @Override
    public final void onAllowLocationClicked() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST);
    }

    /**
     * Once the user allows the location, the view goes and this transaction's events carry the location. The view is
     * the card's: it goes with the card too (when the PIN or fingerprint screen follows).
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST && hasLocationPermission()) {
            locationPermissionView.setVisibility(View.GONE);
            AppCore.getDataCollector().startLocationUpdates();
        }
    }

    @Override
    public final void showError(String message) {
        new Messenger(message).asError().withDelay().show();
    }

    public final void refreshDetail() {
        TransactionDetailFragment transactionDetailFragment = findDetailFragment();
        if (transactionDetailFragment != null) {
            transactionDetailFragment.reset();
        }
    }

    @Override
    public final void onErrorMessage(String message) {
        transactionPresenter.handleMessage(message);
    }

    @Override
    public final boolean isDetailShown() {
        return findDetailFragment() != null;
    }

    @Override
    public final boolean isTransactionShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionFragment.TAG);
        return fragment != null && fragment.isAdded();
    }

    @Override
    public final void removeDetail() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TransactionDetailFragment fragment = findDetailFragment();
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStep(int step) {
        transactionPresenter.startThreatMetrix();
    }

    @Override
    public final void onUsePinPad() {
        transactionPresenter.onIdentified(null);
    }

    @Override
    public final String getProgressDialogTag() {
        return "TRANSACTION";
    }

    @Override
    public final void loadAppId() {
        transactionPresenter.onRetryClicked();
    }

    @Override
    public final void onProceed() {
        transactionPresenter.onPinSuccess();
    }

    public final void showNotice(int messageResource) {
        showError(getString(messageResource));
    }

    @Override
    public final void showProgressDialog(final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(tag);
            }
        });
    }

    @Override
    public final boolean onDialogPositiveButton(String tag) {
        if (isFragmentVisible("TRANSACTION_DIALOG_TAG")) {
            return true;
        }
        if (cryptoSession.ownsDialog(tag)) {
            cryptoSession.onDialogConfirmed(tag);
            return true;
        } else {
            return super.onDialogPositiveButton(tag);
        }
    }

    @Override
    public final boolean onDialogCancelled(String tag) {
        if (cryptoSession.ownsDialog(tag)) {
            return true;
        } else {
            return super.onDialogCancelled(tag);
        }
    }

    public final AbstractSdkFragment getSdkFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionFragment.TAG);
        return fragment instanceof AbstractSdkFragment ? (AbstractSdkFragment) fragment : null;
    }

    @Override
    public final void onProgressFinished() {
        hidePinProgress();
    }

    public final void handleIntent(Intent intent) {
        transactionPresenter.onPinCleared();
    }

    @Override
    public final void onInfoRequested() {
        transactionPresenter.onDeclineClicked();
    }

    @Override
    public final void onDeclineConfirmed() {
        transactionPresenter.onDeclineConfirmed();
    }

    @Override
    public final void onReportFraud() {
        transactionPresenter.markReportFraud();
    }

    public final void handleMessage(int messageResourceId) {
        transactionPresenter.handleMessage(getString(messageResourceId));
    }

    @Override
    public final void showMessageDialog(int titleResource, int messageResource) {
        showMessageDialog(titleResource, messageResource, "TRANSACTION_DIALOG_TAG");
    }

    public final void startPinFlow(Transaction transaction, String certHash, String siteId, byte[] key) {
        showLoading();
        cryptoSession.setUp(transaction, certHash, siteId, key);
        cryptoSession.start();
    }

    /** The PIN screen's presenter reports to this screen. */
    @Override
    public final ProgressListener trackEvent() {
        return this;
    }

    @Override
    public final void showMessage(int titleRes, int messageRes) {
        showMessageDialog(titleRes, messageRes);
    }

    @Override
    public final void onPinResult(int resultCode, String pin) {
        transactionPresenter.onPinSuccess();
    }

    @Override
    public final void onError(int errorRes, String message) {
        hidePinProgress();
        if (message != null) {
            showMessageDialog(0, message);
        } else {
            showPinError();
        }
    }

    /** The backend took the approval. */
    @Override
    public final void onTransactionApproved() {
        transactionPresenter.onPinSuccess();
    }

    /** The backend took the denial or the fraud report. */
    @Override
    public final void onTransactionDenied() {
        transactionPresenter.onClosed();
    }

    /** The fingerprint was accepted: the approval is sent without a PIN. */
    @Override
    public final void onIdentified() {
        transactionPresenter.refreshContext();
    }

    /** The fingerprint is read again: the identify screen is ready, its progress goes. */
    @Override
    public final void onIdentifyResumed() {
        transactionPresenter.onPinEntryShown();
    }

    @Override
    public final void onCancel() {
        transactionPresenter.onBackPressed(true);
    }

    @Override
    public final void onLogRequested() {
        AppCore.logMessage("Transaction details requested", "Transaction");
    }

    @Override
    public final boolean hasProfile() {
        return CreatorUtil.getUserUtils().isUserLoggedIn();
    }

    @Override
    public final void begin() {
        transactionPresenter.onAcceptClicked();
    }

    @Override
    public final void submit(Transaction transaction, String certHash, String siteId, byte[] key) {
        showTransaction(transaction, certHash, siteId, key);
    }
}
