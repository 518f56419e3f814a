package app.callbacks;

public interface ToggleCallback {

    void onToggled(boolean toggled);
    void onError();

}
