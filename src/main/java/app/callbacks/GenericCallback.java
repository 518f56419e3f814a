package app.callbacks;

public interface GenericCallback<T> {

    void onSuccess(T result);
    void onError();
    void onStart();

}
