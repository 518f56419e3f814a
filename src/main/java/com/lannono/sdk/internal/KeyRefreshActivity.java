/*
 * Hosts the key refresh screen and wires its KeyRefreshPresenter with the network, crypto and
 * preference objects it needs. The presenter decides what to show and calls back through the View
 * methods. For example, it starts PIN entry, whose result returns through onActivityResult. A
 * broadcast for the push notification action makes the presenter re-check the app id. When no user
 * id or preferences exist the presenter is never built, so the lifecycle hooks check it for null.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import app.ids.AppController;
import app.sdk.base.Layouts;
import app.sdk.base.Strings;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.CoreUtilities;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.Log;
import com.lannono.core.util.UserUtils;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.cryptolib.KeyStorage;

import java.security.GeneralSecurityException;

import retrofit2.Retrofit;

/**
 * Activity for validating credentials as part of a key refresh process.
 */
public final class KeyRefreshActivity extends BaseActivity implements KeyRefreshPresenter.View {

	private static final String TAG = KeyRefreshActivity.class.getCanonicalName();
	private KeyRefreshPresenter presenter;
	private String userId;

	/**
	 * Create the PinResetManager for the given key helper.
	 *
	 * @return Returns a PinResetManager.
	 */
	private static PinResetManager createPinResetManager(Object api) {
		// A new PIN client is made on each call and paired with the shared CryptoLibrary instance.
		ApiClientFactory apiClientFactory = new ApiClientFactory();
		return new PinResetManager(CryptoLibrary.getInstance(),
				apiClientFactory.createPinClient(),
				api);
	}

	private void checkAppId() {
		if (presenter != null) {
			presenter.checkAppId();
		}
	}

	@Override
	public void openKillSwitch() {
		startActivity(KillSwitchActivity.getIntent(KeyRefreshActivity.this));
	}

	@Override
	public void showErrorCode(int errorCode) {
		showError(errorCode);
	}

	@Override
	public void showContactSupport() {
		CoreUtilities.startContactSupportActivity(this, Strings.key_refresh_support);
	}

	@Override
	public void startPinEntry() {
		// Request code 1 ties the PIN activity's result to the matching case in onActivityResult.
		startActivityForResult(KeyRefreshPinActivity.getIntent(this, userId), 1);
	}

	@Override
	public Screen getScreen() {
		return Screen.KEY_REFRESH;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				// On success, the PIN activity's result and data pass straight to this activity's
				// caller and the screen closes. An error result carrying a refresh error code
				// hands that code to the presenter. Any other result, such as a cancel, leaves the
				// screen open.
				if (resultCode == Activity.RESULT_OK) {
					setResult(resultCode, data);
					finish();
				} else if (resultCode == AppController.RESULT_ERROR &&
						data != null && data.hasExtra(BundleExtras.KEY_REFRESH_ERROR)) {
					int errorCode = data.getIntExtra(BundleExtras.KEY_REFRESH_ERROR, -1);
					presenter.onError(errorCode);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_key_refresh);

		// Registered before the try block and its early return, so onDestroy has a receiver to
		// unregister even when setup stops.
		registerReceiver(refreshReceiver, new IntentFilter(PushReceiver.notificationAction));

		try {
			userId = UserUtils.getUserId();
			final SharedPreferences preferences = AppCore.getSharedPreferences();

			// The key helper and PinResetManager are built before the user id check, so they are
			// created even when the activity then finishes.
			Object api = CreatorUtil.createKeyHelper(this);
			PinResetManager pinResetManager = createPinResetManager(api);
			// With no user id or no preferences, the activity finishes and presenter stays null.
			if (TextUtils.isEmpty(userId) || preferences == null) {
				finishStartingActivity();
				return;
			}

			String hqSiteId = AppCore.getHqSiteId();

			RetrofitProvider apiManager = AppCore.getApiManager();
			Retrofit retrofit = apiManager.createRetrofit(apiManager.createUrlBuilder(hqSiteId));
			// The second argument is true only when a non-empty SDK id is set.
			final StatusViewController statusViewController =
					new StatusViewController(this, !TextUtils.isEmpty(AppCore.getSdkId()));

			KeyStorage keyStore = CryptoLibrary.getInstance().getKeyStorage();
			TransactionApi transactionsApi = new TransactionApi(keyStore, apiManager);
			ErrorHandler errorHandler = AppCore.getApiErrorHandler();
			final ResultSender keyRefreshRequester =
					new ResultSender(retrofit, errorHandler, api, new CertHashChecker());
			final RefreshPreferences refreshPreferences =
					new RefreshPreferences(preferences);
			CryptoRequestHelper cryptoHelper = CryptoLibrary.getInstance().getCryptoRequestHelper();
			SdkPreferences sdkPreferences = CreatorUtil.getRegistrationStateUtil();
			StateManager stateManager = CreatorUtil.getStateManager();
			ProgressPresenter progressPresenter = new ProgressPresenter(this, pinResetManager, sdkPreferences);
			presenter = new KeyRefreshPresenter(statusViewController, refreshPreferences, cryptoHelper,
					keyRefreshRequester, stateManager, userId, progressPresenter, this, transactionsApi, hqSiteId,
					errorHandler);
		} catch (GeneralSecurityException e) {
			// A security failure while building the crypto objects is logged and rethrown
			// unchecked, so creating the activity fails.
			Log.e(TAG, e.getMessage(), e);
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onDestroy() {
		if (presenter != null) {
			presenter.onDestroy();
		}
		unregisterReceiver(refreshReceiver);
		super.onDestroy();

	}

	/**
	 * The presenter pauses before the activity's own pause, the reverse of onResume, which resumes
	 * it after super.
	 */
	@Override
	public void onPause() {
		if (presenter != null) {
			presenter.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null) {
			presenter.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (presenter != null) {
			presenter.onStart();
		}
	}

	public static Intent getIntent(Context context) {
		return new Intent(context, KeyRefreshActivity.class);
	}

	/**
	 * Each matching broadcast asks the presenter to re-check the app id if setup in onCreate built
	 * one.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkAppId();
		}
	};
}
