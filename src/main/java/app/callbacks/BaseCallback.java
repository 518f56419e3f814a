package app.callbacks;

public interface BaseCallback {

    void onCancel();
    void onError(String message);

}
