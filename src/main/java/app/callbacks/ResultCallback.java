package app.callbacks;

public interface ResultCallback {

    void onSuccess();
    void onError();

}
