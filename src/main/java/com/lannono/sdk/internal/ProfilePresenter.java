package com.lannono.sdk.internal;

import app.callbacks.UserProfileCallback;

import com.lannono.core.AppCore;
import com.lannono.sdk.model.SignedData;
import com.lannono.sdk.model.profile.UserProfile;

/**
 * Presenter for user profile management.
 * Coordinates gateway requests and UI updates through the view.
 */
public final class ProfilePresenter implements ProfileContract.ProfileActions {
    private final ProfileGateway gateway;
    private final ProfileView view;
    private final ProfileCallback.ProfileListener listener;
    private final ErrorHandler errorHandler;
    private SignedData signedData;

    /**
     * Constructs a ProfilePresenter with required dependencies.
     *
     * @param gateway      Gateway for profile operations
     * @param errorHandler Handler for error responses
     * @param signedData   Signed data sent with requests
     * @param listener     Listener for profile events
     * @param view         View for UI updates
     */
    public ProfilePresenter(ProfileGateway gateway, ErrorHandler errorHandler, SignedData signedData, ProfileCallback.ProfileListener listener, ProfileView view) {
        this.signedData = signedData;
        this.gateway = gateway;
        this.errorHandler = errorHandler;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void fetchProfile(final String keyId) {
        // Each fetch builds its own callback, bound to the same error handler and listener.
        final ProfileCallback callback = new ProfileCallback(this.errorHandler, this.listener);
        // signedData must be non-null here. Its payload and signature go out together with keyId.
        gateway.sendSignedData(keyId, signedData.getPayload(), signedData.getSignature(), callback);
    }

    @Override
    public final void clearState() {
        // This clears through the failure path, with a null argument, the same call loadProfile
        // makes on error.
        view.onRequestFailed(null);
    }

    @Override
    public final void loadProfile() {
        // The fetched profile is not passed to the view. Only completion is reported, and the
        // error flag is ignored.
        AppCore.getProfileRepository().fetchFromRemote(new UserProfileCallback() {
            @Override
            public void onSuccess(UserProfile profile) {
                view.onCompleted();
            }

            @Override
            public void onError(boolean keychained) {
                view.onRequestFailed(null);
            }
        });
    }

    @Override
    public final void onStatusChanged(int keychained) {
        // The int status is forwarded unchanged.
        view.onFailure(keychained);
    }
}
