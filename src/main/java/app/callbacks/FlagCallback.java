package app.callbacks;

public interface FlagCallback {

    void onValueSet(String value, boolean flag);
    void onError(String message);

}
