package app.callbacks;

public interface CompletionCallback extends BaseCallback {

    void onProceed();
    void onSkip();

}
