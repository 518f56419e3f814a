/*
 * Runs the user's own profile screen. It shows a cached or freshly fetched UserProfile through
 * ProfileView, opens edit and add activities when rows or add-field options are tapped, and
 * handles choosing, cropping and uploading a new profile picture. Edit and add activities report
 * back through onActivityResult by request code. Picture work goes to ProfilePictureController,
 * which calls back through the PictureHost methods, and an upload through AppController ends in a
 * profile refetch. Between onStart and onStop each EmptyPlaceholder bus event reloads the profile.
 */
package com.lannono.android.callsign.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.BooleanCallback;
import app.callbacks.HookCallback;
import app.callbacks.UserProfileCallback;
import app.ids.AppController;

import com.lannono.android.callsign.section.MainView;
import com.lannono.android.callsign.profile.ProfilePictureController;
import com.lannono.android.callsign.profile.fragment.BaseProfileFragment;
import com.lannono.sdk.internal.EmptyPlaceholder;
import com.lannono.android.callsign.ui.profile.dialog.AddProfileFieldDialog;
import com.lannono.android.callsign.ui.profile.dialog.PhotoPickerDialog;
import com.lannono.android.callsign.ui.activity.profile.EditEmailActivity;
import com.lannono.android.callsign.ui.activity.profile.EditNameActivity;
import com.lannono.android.callsign.ui.activity.profile.EditPhoneActivity;
import com.lannono.android.callsign.ui.activity.profile.photo.ZoomAndDragImageActivity;
import com.lannono.android.callsign.ui.view.profile.ProfileView;
import com.lannono.app.R;
import com.lannono.core.event.Bus;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;

public final class ProfileFragment
        extends BaseProfileFragment
        implements ProfilePictureController.PictureHost, Bus.Observer<EmptyPlaceholder> {

    private final ImageUpdateCallback uploadCallback = new ImageUpdateCallback();
    private final ProfileView.ProfileActionListener profileViewListener = new ProfileRowListener();
    private final ProfileAddFieldListener addFieldListener = new ProfileAddFieldListener();

    private ProfilePictureController imagePresenter;
    /**
     * This holds the last profile shown and stays null until the cache or a fetch supplies one.
     * ProfileDataCallback checks it for null to decide whether to leave the screen after a failed
     * fetch.
     */
    private UserProfile profile;
    private MainView navigator;
    private ProfileView profileView;
    private AddProfileFieldDialog addFieldDialog;

    private void reloadProfile() {
        profileView.showLoading();
        AppController.fetchUserProfile(new ProfileDataCallback());
    }

    private void reloadAfterSave() {
        reloadProfile();
    }

    /**
     * Chooses the hook title once a picture is ready. It uses the new-image text when the
     * profile's image URL is null or empty, otherwise the update text. Requires profile to be set.
     */
    private int getImageTitleRes() {
        return TextUtils.isEmpty(profile.getImageUrl()) ? R.string.profile_new_image
                : R.string.profile_update_image;
    }

    /**
     * When saved state holds both the image Uri and the path written by onSaveInstanceState, the
     * controller is rebuilt with them, so a pick or crop in progress survives recreation. On a
     * first start, or if either value is null, a fresh controller is made.
     */
    private void restoreImagePresenter(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            imagePresenter = new ProfilePictureController(this, new CreatorUtil());
            return;
        }

        Uri imgUri = savedInstanceState.getParcelable(BundleExtras.IMG_URI);
        String imgPath = savedInstanceState.getString(BundleExtras.IMG_PATH);
        if (imgUri != null && imgPath != null) {
            imagePresenter = new ProfilePictureController(this, new CreatorUtil(), imgUri, imgPath);
        } else {
            imagePresenter = new ProfilePictureController(this, new CreatorUtil());
        }
    }

    /**
     * Called from onAttach. The host must implement MainView, which is used later to go back when
     * no profile can be loaded. Any other host fails at once with IllegalStateException.
     */
    private void attachNavigator(final Context context) {
        if (context instanceof MainView) {
            navigator = (MainView) context;
        } else {
            throw new IllegalStateException(this + " must be attached to SectionNavigator");
        }
    }

    private void handleVerifiedResult(final int resultCode) {
        // result code reported when the edited field got verified
        if (51798 == resultCode) {
            showMessage(R.string.cs_profile_field_verified);
        }
    }

    /**
     * A cached profile is shown immediately, then refetched if any email's key isn't VALIDATED.
     * For example, with two emails whose first is unvalidated, reloadProfile runs once because the
     * loop breaks. With no cached profile there is only the fetch.
     */
    private void loadProfile() {
        UserProfile cachedProfile = AppController.getUserProfile();
        if (cachedProfile != null) {
            profile = cachedProfile;
            profileView.setProfile(getContext(), profile);

            for (Email email : profile.getEmails()) {
                // unverified email detected, a fresh copy of the profile is required
                if (!"VALIDATED".equals(email.getKey())) {
                    reloadProfile();
                    break;
                }
            }
        } else {
            reloadProfile();
        }
    }

    @Override
    public void onPictureChosen(final Uri imageUri, final String imagePath) {
        Context context = getContext();
        if (context != null) {
            Intent intent = ZoomAndDragImageActivity.getCallingIntent(context, imageUri, imagePath);
            startActivityForResult(intent, 300);
        }
    }

    @Override
    public void showPictureError(final int messageRes) {
        showError(messageRes);
    }

    @Override
    public void onPictureReady() {
        AppController.startHook(this, getString(getImageTitleRes()));
    }

    @Override
    public Screen getScreen() {
        return Screen.PROFILE_VIEW;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (AppController.handleHookResult(requestCode, resultCode, data, new ImageUploadCallback())) {
            return;
        }

        switch (requestCode) {
            // picture requests are handled by the picture controller
            case 100:
            case 200:
            case 300:
                imagePresenter.onActivityResult(getContext(), requestCode, resultCode, data);
                break;
            // a profile field was edited
            case 126:
                // Any result except cancel triggers a reload, and handleVerifiedResult then adds a
                // message for its one specific code.
                if (resultCode != Activity.RESULT_CANCELED) {
                    reloadProfile();
                    handleVerifiedResult(resultCode);
                }
                break;
            // a profile field was added
            case 127:
                if (resultCode != Activity.RESULT_CANCELED) {
                    showMessage(R.string.profile_email_added);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        attachNavigator(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_profile, container, false);
        profileView = new ProfileView(view, profileViewListener);

        restoreImagePresenter(savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable(BundleExtras.IMG_URI, imagePresenter.getImageUri());
        outState.putString(BundleExtras.IMG_PATH, imagePresenter.getImagePath());

        if (addFieldDialog != null) {
            addFieldDialog.dismiss();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // While this subscription lasts, until onStop, every EmptyPlaceholder event calls
        // loadProfile again.
        AppController.getBus().subscribe(this, EmptyPlaceholder.class);
        loadProfile();
    }

    @Override
    public void onStop() {
        AppController.getBus().unSubscribe(this, EmptyPlaceholder.class);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.connect_header_my_profile);
    }

    @Override
    public void onBusEvent(EmptyPlaceholder emptyStub) {
        loadProfile();
    }

    @Override
    protected String getProgressDialogTag() {
        return "PROFILE_IMAGE_TAG";
    }

    public void uploadImage(final String imagePath) {
        // ImageUpdateCallback closes this progress dialog on both upload failure and success.
        displayProgressDialog(getString(R.string.connect_progress_text_uploading));
        AppController.uploadProfileImage(imagePath, uploadCallback);
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    /**
     * Receives the hook result for the picture upload. A retry re-uploads the path the controller
     * still holds, skipping it when the path is null or empty. Errors show the hook's message and
     * cancel does nothing.
     */
    private final class ImageUploadCallback implements HookCallback {
        @Override
        public void onRetry() {
            String imagePath = imagePresenter.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                uploadImage(imagePath);
            }
        }

        @Override
        public void onError(final String message) {
            showError(message);
        }

        @Override
        public void onCancel() {
            // no op
        }
    }

    /**
     * After a successful upload it fetches the profile, and on either outcome calls
     * reloadAfterSave, which fetches again behind the loading view, then closes the progress
     * dialog. A failed upload shows a generic error and closes the dialog, leaving the profile
     * untouched.
     */
    private final class ImageUpdateCallback implements BooleanCallback {
        @Override
        public void onError(final boolean networkError) {
            showError(R.string.cs_error_something_went_wrong);
            stopDisplayingProgressDialog();
        }

        @Override
        public void onSuccess() {
            AppController.fetchUserProfile(new UserProfileCallback() {
                @Override
                public void onError(final boolean networkError) {
                    reloadAfterSave();
                    stopDisplayingProgressDialog();
                }

                @Override
                public void onSuccess(final UserProfile profile) {
                    reloadAfterSave();
                    stopDisplayingProgressDialog();
                }
            });
        }
    }

    /**
     * All three edit activities share request code 126, so onActivityResult treats name, phone and
     * email edits alike. Taps are dropped when the fragment has no context.
     */
    private final class ProfileRowListener implements ProfileView.ProfileActionListener {
        @Override
        public void onPhoneClicked(final PhoneNumber phone) {
            Context context = getContext();
            if (context != null) {
                Intent intent = EditPhoneActivity.createEditPhoneIntent(context, phone);
                startActivityForResult(intent, 126);
            }
        }

        @Override
        public void onNameClicked() {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, EditNameActivity.class);
                startActivityForResult(intent, 126);
            }
        }

        @Override
        public void onEmailClicked(final Email email) {
            Context context = getContext();
            if (context != null) {
                Intent intent = EditEmailActivity.createEditEmailIntent(context, email);
                startActivityForResult(intent, 126);
            }
        }

        @Override
        public void onProfileImageClicked() {
            imagePresenter.showPictureDialog(new PhotoPickerDialog());
        }

        @Override
        public void onAddFieldClicked() {
            // The returned dialog is kept so onSaveInstanceState can dismiss it.
            addFieldDialog = AddProfileFieldDialog.show(ProfileFragment.this, addFieldListener);
        }
    }

    private class ProfileDataCallback implements UserProfileCallback {
        @Override
        public void onError(final boolean networkError) {
            // don't update screen if user moved to different screen
            if (isVisible()) {
                // Content is restored first. A network error shows no message here, while other
                // errors show a delayed generic one. If no profile was ever loaded there is
                // nothing to display, so the navigator goes back.
                profileView.showContent();
                if (!networkError) {
                    showErrorDelayed(R.string.cs_error_something_went_wrong);
                }
                if (profile == null) {
                    navigator.goToPreviousScreen();
                }
            }
        }

        @Override
        public void onSuccess(final UserProfile profile) {
            ProfileFragment.this.profile = profile;
            profileView.setProfile(getContext(), ProfileFragment.this.profile);
        }
    }

    /**
     * Both add activities use request code 127. onActivityResult answers any non-cancel result
     * with the email-added message and does not reload.
     */
    private class ProfileAddFieldListener implements AddProfileFieldDialog.AddProfileFieldListener {
        @Override
        public void onAddPhone() {
            Context context = getContext();
            if (context != null) {
                Intent intent = EditPhoneActivity.createAddPhoneIntent(context);
                startActivityForResult(intent, 127);
            }
        }

        @Override
        public void onAddEmail() {
            Context context = getContext();
            if (context != null) {
                Intent intent = EditEmailActivity.createAddEmailIntent(context);
                startActivityForResult(intent, 127);
            }
        }
    }
}
