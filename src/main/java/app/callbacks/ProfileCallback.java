package app.callbacks;

import com.lannono.sdk.model.profile.UserProfile;

public interface ProfileCallback {

    void onSuccess(UserProfile updateUserProfile);
    void onFailure(int code, String msg);

}
