package app.callbacks;

import com.lannono.sdk.model.profile.UserProfile;

public interface UserProfileCallback {

    void onSuccess(UserProfile profile);
    void onError(boolean retry);

}
