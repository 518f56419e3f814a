package app.callbacks;

public interface TaskCallback {

    void onRun();

}
