package com.lannono.sdk.internal;

/**
 * Listener used while retrying decryption.
 *
 * <p>An error reported with an id and message is passed to the superclass and then
 * {@link DecryptTask#getMinervaBaseUrl} is started again with the same codec, password and
 * callback. The other outcomes notify the {@link ProfileView} with no result.
 */
public final class RetryErrorCallback extends DefaultSdkListener {

    private final SignedRequestCodec codec;
    private final char[] password;
    private DecryptTask.DecryptCallback callback;
    private final ProfileView view;

    /**
     * Constructor.
     *
     * @param codec signed request codec passed on to the retry
     * @param cs password characters passed on to the retry
     * @param callback callback passed on to the retry
     * @param view profile view notified of the other outcomes
     */
    public RetryErrorCallback(SignedRequestCodec codec, char[] cs, DecryptTask.DecryptCallback callback, ProfileView view) {
        this.codec = codec;
        // Only the array reference is stored, so changes made to the array elsewhere also reach
        // the retry.
        this.password = cs;
        this.callback = callback;
        this.view = view;
    }

    /**
     * Handled the same way as {@link #onFailure()}.
     */
    @Override
    public final void onNetworkUnavailable() {

        this.onFailure();
    }

    /**
     * Notifies the profile view with no result.
     */
    @Override
    public final void onFailure() {

        this.view.onRequestFailed(null);
    }

    /**
     * Lets the superclass handle the error, then starts the decryption again.
     *
     * @param id error identifier
     * @param message error message
     */
    @Override
    public final void onSuccess(String id, String message) throws ObfuscatedStringBase {
        // The superclass handles the error before the retry starts.
        super.onSuccess(id, message);
        // No retry count is kept here. Every reported error starts one more attempt with the same
        // arguments.
        DecryptTask.start(this.codec, this.password, this.callback);
    }

    /**
     * Handled the same way as {@link #onFailure()}.
     *
     * @param exception the reported exception
     */
    @Override
    public final void onError(Exception exception) {

        this.onFailure();
    }
}
