package app.callbacks;

public interface ActivationCallback extends BaseCallback {

    void onCallsignActivated(String value);
    void onUserDetailsError();

}
