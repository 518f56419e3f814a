/*
 * Receives the outcome of the remote profile fetch started during registration; neither success
 * nor error changes any state or view.
 */
package com.lannono.sdk.internal;

import app.callbacks.UserProfileCallback;

import com.lannono.sdk.model.profile.UserProfile;

final class ProfileFetchListener implements UserProfileCallback {

	@Override
	public void onSuccess(UserProfile userProfile) {
		String tag = DeviceRegistrationHandler.TAG;
	}

	@Override
	public void onError(boolean isHiddenByConfig) {
		String tag = DeviceRegistrationHandler.TAG;
	}
}
