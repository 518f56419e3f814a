package app.callbacks;

public interface BooleanCallback {

    void onSuccess();
    void onError(boolean retry);

}
