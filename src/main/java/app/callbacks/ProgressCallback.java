package app.callbacks;

public interface ProgressCallback extends ResultCallback {

    void onProgress();

}
