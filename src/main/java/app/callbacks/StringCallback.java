package app.callbacks;

public interface StringCallback {

    void onStringResult(String result);
    void onError();

}
