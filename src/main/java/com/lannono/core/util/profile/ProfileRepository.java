/*
 * Keeps the user's profile in two forms: a converted UserProfile cache and the raw Profile behind
 * it, filled from local storage through ProfileApi2 or from the remote ApiService. Remote fetches
 * and updates both pass through validateProfile, which saves the raw profile locally on the io
 * scheduler and converts it. It then sets both cached forms on the ui scheduler before calling
 * back. update needs a cached profile first, so load or a fetch must have succeeded. delete clears
 * local storage and both forms.
 */
package com.lannono.core.util.profile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.callbacks.BooleanCallback;
import app.callbacks.ProfileCallback;
import app.callbacks.UserProfileCallback;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;
import com.lannono.core.util.RxSchedulers;
import com.lannono.sdk.internal.Base64Image;
import com.lannono.sdk.internal.ApiService;
import com.lannono.sdk.internal.ProfileApi2;
import com.lannono.sdk.internal.ProfileFieldExtractor;
import com.lannono.sdk.internal.ActivateRequest;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.List;
import java.util.concurrent.Callable;

public class ProfileRepository {
	private static final String TAG = ProfileRepository.class.getName();
	private final RxSchedulers schedulers;
	private final ApiService apiService;
	/**
	 * Used only for image uploads; every other request goes through apiService.
	 */
	private final ApiService sdkService;
	private final ProfileApi2 profileApi;
	private final ProfileFieldExtractor fieldExtractor;
	private final Base64Image.Base64ImageFactory imageLoader;

	/**
	 * Read and written only through the synchronized getFromCache and cacheProfile.
	 */
	private UserProfile cachedProfile;

	/**
	 * Source of the profile id and of the base for update requests; set by convertProfile and
	 * onProfileLoaded, cleared by delete.
	 */
	private Profile rawProfile;

	public ProfileRepository(final RxSchedulers schedulers, final ApiService apiService, final ApiService sdkService, final ProfileApi2 profileApi, final ProfileFieldExtractor fieldExtractor, final Base64Image.Base64ImageFactory imageLoader) {
		this.schedulers = schedulers;
		this.apiService = apiService;
		this.sdkService = sdkService;
		this.profileApi = profileApi;
		this.fieldExtractor = fieldExtractor;
		this.imageLoader = imageLoader;
	}

	public void close() {
		profileApi.close();
	}

	/**
	 * Local storage is cleared only after the server deletion succeeds. Both cached forms are
	 * dropped, and success reported, only once that clearing completes on ui. A server error
	 * leaves local state untouched.
	 */
	@SuppressLint("CheckResult")
	public void delete(final BooleanCallback callback) {
		apiService.deleteProfile(new ApiService.ActionCallback() {
			@Override
			public void onSuccess() {
				closeCompletable().subscribe(new Action() {
					@Override
					public void run() {
						cacheProfile(null);
						rawProfile = null;
						callback.onSuccess();
					}
				});
			}

			@Override
			public void onError(final boolean isNetworkError) {
				callback.onError(isNetworkError);
			}
		});
	}

	/**
	 * A profile failing ProfileFieldExtractor.isValid is reported as a non-network error (false).
	 * A valid one is saved and cached before the callback sees it.
	 */
	public void fetchFromRemote(final UserProfileCallback callback) {
		apiService.fetchProfile(new ApiService.ProfileCallback() {
			@Override
			public void onSuccess(final Profile profile) {
				if (!ProfileFieldExtractor.isValid(profile)) {
					onError(false);
				} else {
					validateProfile(profile, callback );
				}
			}

			@Override
			public void onError(final boolean isNetworkError) {
				callback.onError(isNetworkError);
			}
		});
	}

	/**
	 * The SimpleCallback has no network flag, so every failure reaches the caller as false.
	 */
	public void forgotCallsign(final String lfi, final BooleanCallback callback) {
		apiService.forgotCallsign(new ActivateRequest(lfi), new ApiService.SimpleCallback() {
			@Override
			public void onError() {
				callback.onError(false);
			}

			@Override
			public void onSuccess() {
				callback.onSuccess();
			}
		});
	}

	/**
	 * Hands out a new UserProfile built from the cached one, not the cached instance; null when
	 * nothing is cached.
	 */
	public synchronized UserProfile getFromCache() {
		return cachedProfile != null ? new UserProfile(cachedProfile) : null;
	}

	public String getProfileId() {
		if (rawProfile != null) {
			return rawProfile.getProfileId();
		}
		return null;
	}

	/**
	 * Does nothing if a profile is cached. Otherwise a stored profile lacking a user or profile id
	 * is filtered out, so the cache stays empty and no error is raised.
	 */
	@SuppressLint("CheckResult")
	public void load() {
		if (getFromCache() == null) {
			profileObservable().subscribe(userProfile -> cacheProfile(userProfile), throwable -> onLoadError(throwable));
		}
	}

	/**
	 * Fails with code 5 before any network call when nothing is cached. The request combines the
	 * caller's UserProfile with rawProfile.
	 */
	public void update(final UserProfile userProfile, final String documentId, final ProfileCallback callback) {

		if (getFromCache() == null) {
			callback.onFailure(5, null);
			return;
		}

		apiService.updateProfile(fieldExtractor.buildUpdateRequest(userProfile, rawProfile), documentId, new ApiService.FieldsCallback() {
			@Override
			public void onSuccess(final List<Field> fields) {
				updateWithFields(fields, userProfile, callback);
			}

			// Only 427 and 428 are remapped; every other code and the message pass through
			// unchanged.
			@Override
			public void onFailure(final int code, final String message) {
				// 427/428: a changed field waits for its verification (ErrorHandler kept which one)
				callback.onFailure(code == 427 || code == 428 ? 6 : code, message);
			}
		});
	}

	/**
	 * Encoding runs on io; an encoding failure always reports false, never a network error.
	 */
	@SuppressLint("CheckResult")
	public void uploadImage(final String path, final BooleanCallback callback) {
		loadImage(path).subscribe(base64Image -> sendImage(callback, base64Image), throwable -> onUploadError(callback, throwable));
	}

	private static void onUploadError(BooleanCallback callback, Throwable throwable) throws Exception{
		callback.onError(false);
	}

	private static void onProfileError(UserProfileCallback callback, Throwable throwable) throws Exception{
		callback.onError(false);
	}

	private void sendImage(BooleanCallback callback, Base64Image base64Image) throws Exception{
		sdkService.uploadImage(base64Image, new ApiService.ActionCallback() {
			@Override
			public void onSuccess() {
				callback.onSuccess();
			}

			@Override
			public void onError(final boolean isNetworkError) {
				callback.onError(isNetworkError);
			}
		});
	}

	/**
	 * Rebuilds the Profile from the server's fields, the caller's user id and the stored profile
	 * id. A missing id, or any save or conversion failure, becomes code 5, dropping the inner
	 * network flag.
	 */
	private void updateWithFields(final List<Field> fields, final UserProfile userProfile, final ProfileCallback callback) {

		final String profileId = getProfileId();

		if (profileId == null) {
			callback.onFailure(5, null);
			return;
		}
		final Profile profile = ProfileFieldExtractor.createProfile(userProfile.getUserId(), profileId, fields);
		validateProfile(profile, new UserProfileCallback() {
			@Override
			public void onError(final boolean isNetworkError) {
				callback.onFailure(5, null);
			}

			@Override
			public void onSuccess(final UserProfile userProfile) {
				callback.onSuccess(userProfile);
			}
		});
	}

	/**
	 * Completes on ui, so delete's follow-up changes state on the ui scheduler.
	 */
	Completable closeCompletable() {
		return Completable.fromAction(() -> profileApi.clear())
				 .subscribeOn(schedulers.io()).observeOn(schedulers.ui());
	}

	/**
	 * Both cached forms are set before the callback, so getFromCache and getProfileId inside it
	 * already return the new profile.
	 */
	private void onProfileLoaded(Profile profile, UserProfileCallback callback, UserProfile converted) throws Exception{
		cacheProfile(converted);
		rawProfile = profile;
		callback.onSuccess(converted);
	}

	@SuppressLint("CheckResult")
	private void validateProfile(final Profile profile, final UserProfileCallback callback) {

		validateObservable(profile).subscribe(userProfile -> onProfileLoaded(profile, callback, userProfile), throwable -> onProfileError(callback, throwable));
	}

	/**
	 * Emits at most one profile; a filtered-out one makes it complete empty.
	 */
	Observable<UserProfile> profileObservable() {
		return Observable.fromCallable(new Callable<Profile>() {
			@Override
			public Profile call() throws Exception {
				return profileApi.load();
			}
		}).filter(profile -> isValidProfile(profile))
				 .map(new Function<Profile, UserProfile>() {
					 @Override
					 public UserProfile apply(Profile profile) throws Exception {
						 return convertProfile(profile);
					 }
				 })
				 .subscribeOn(schedulers.io())
				 .observeOn(schedulers.ui());
	}

	/**
	 * Saving comes before conversion, so a profile is converted and cached only if profileApi.save
	 * returned without throwing.
	 */
	Observable<UserProfile> validateObservable(final Profile profile) {
		return Observable.fromCallable(new Callable<Profile>() {
			@Override
			public Profile call() throws Exception {
				return prepareProfile(profile);
			}
		}).map(new Function<Profile, UserProfile>() {
			@Override
			public UserProfile apply(Profile profile) throws Exception {
				return fieldExtractor.toUserProfile(profile);
			}
		})
				 .subscribeOn(schedulers.io())
				 .observeOn(schedulers.ui());
	}

	private synchronized void cacheProfile(UserProfile profile) {
		cachedProfile = profile;
	}

	private Profile prepareProfile(Profile profile) throws Exception{
		profileApi.save(profile);
		return profile;
	}

	private static boolean isValidProfile(Profile profile) throws Exception{
		return !TextUtils.isEmpty(profile.getUserID()) && !TextUtils.isEmpty(profile.getProfileId());
	}

	/**
	 * Sets rawProfile on the io thread during mapping, before cacheProfile runs on ui.
	 */
	private UserProfile convertProfile(Profile profile) throws Exception{
		rawProfile = profile;
		UserProfile result = fieldExtractor.toUserProfile(profile);
		return result;
	}

	Single<Base64Image> loadImage(final String path) {
		return Single.fromCallable(() -> fetchImage(path)).subscribeOn(schedulers.io()).observeOn(schedulers.ui());
	}

	private Base64Image fetchImage(String path) throws Exception{
		return imageLoader.create(path);
	}

	private static void onLoadError(Throwable throwable) throws Exception{
		// Load errors are ignored.
	}
}
