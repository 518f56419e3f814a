/*
 * Holds the transaction, two texts and payload of one PIN flow and forwards each flow step to its
 * Callback host. setUp must run before start or prepare, since prepare hands the stored values,
 * null until then, to ArgumentValidator and host.submit. start sets the running flag and
 * clearPending resets it.
 */
package com.lannono.sdk.internal;

public final class CryptoSession implements PinFlowPresenter {
    private String firstText;
    private final Callback host;
    private String secondText;
    private Transaction transaction;
    private byte[] payload;
    /**
     * True from start until clearPending; calling prepare directly does not set it.
     */
    private boolean running;

    public CryptoSession(Callback host) {
        this.host = host;
    }

    @Override
    public final void prepare() {
        ArgumentValidator.validateNotNull(transaction, firstText, secondText, payload);
        host.submit(transaction, firstText, secondText, payload);
    }

    @Override
    public final void clearPending() {
        running = false;
        host.clearPending();
    }

    public final boolean checkProfile() {
        return host.hasProfile();
    }

    @Override
    public final void reload() {
        // The app id is loaded before the host prepares.
        host.loadAppId();
        host.prepare();
    }

    @Override
    public final void begin() {
        host.begin();
    }

    /**
     * Starts the PIN flow of the transaction given to {@link #setUp}.
     */
    public final void start() {
        running = true;
        prepare();
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * The PIN flow shows no dialogs of its own.
     */
    public final boolean ownsDialog(String tag) {
        return false;
    }

    public final void onDialogConfirmed(String tag) { /* No implementation. */ }

    public interface Callback {
        boolean hasProfile();

        void prepare();

        void clearPending();

        void loadAppId();

        void begin();

        void submit(Transaction transaction, String firstText, String secondText, byte[] payload);
    }

    public final void setUp(Transaction transaction, String firstText, String secondText, byte[] payload) {
        this.transaction = transaction;
        this.firstText = firstText;
        this.secondText = secondText;
        this.payload = payload;
        // The fields are assigned before validation, so they hold the given values whatever the
        // validator does.
        ArgumentValidator.validateNotNull(transaction, firstText, secondText, payload);
    }
}
