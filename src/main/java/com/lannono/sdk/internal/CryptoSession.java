package com.lannono.sdk.internal;

public final class CryptoSession extends BaseCallbackPresenter<CryptoSession.CryptoHost> implements TransactionPresenter.Callbacks {
    private String firstText;
    private final CryptoHost host;
    private String secondText;
    private Transaction transaction;
    private byte[] payload;

    public CryptoSession(CryptoHost host) {
        super(host);
        this.host = host;
    }

    @Override
    public final void prepare() {
        ArgumentValidator.validate(transaction, firstText, secondText, payload);
        host.submit(transaction, firstText, secondText, payload);
    }

    @Override
    public final void clearPending() {
        host.clearPending();
    }

    public final boolean checkProfile() {
        return host.hasProfile();
    }

    @Override
    public final void reload() {
        host.loadAppId();
        host.prepare();
    }

    @Override
    public final void begin() {
        host.begin();
    }

    public interface CryptoHost extends BaseCallbackPresenter.Host {
        boolean hasProfile();

        void prepare();

        void clearPending();

        void submit(Transaction transaction, String firstText, String secondText, byte[] payload);
    }

    public final void submit(Transaction transaction, String firstText, String secondText, byte[] payload) {
        this.transaction = transaction;
        this.firstText = firstText;
        this.secondText = secondText;
        this.payload = payload;
        ArgumentValidator.validate(transaction, firstText, secondText, payload);
    }
}
