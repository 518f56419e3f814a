package app.callbacks;

public interface HookCallback extends BaseCallback {

    void onRetry();

}
