/*
 * Fragment for the transaction PIN-entry screen. newInstance stores the transaction, signature,
 * site id and RNH in the arguments bundle. createPresenter reads them back; only when all four are
 * present does it attach a density-scaled RectangleDrawer to the view and build a
 * TransactionPresenter wired to a transaction request launcher. Otherwise it throws
 * IllegalStateException. onDetach cancels the presenter's pending request, and showError displays
 * the message in the hosting activity.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;
import android.view.ViewConfiguration;

import com.lannono.core.AppCore;
import com.lannono.core.helper.Messenger;
import com.lannono.core.util.UiUtils;
import com.lannono.core.util.type.BundleExtras;

/**
 * Pin entry screen.
 * <p>
 * The transaction details are passed in as fragment arguments.
 */
public final class TransactionFragment extends AbstractSdkFragment {

    public static final String TAG = TransactionFragment.class.getCanonicalName();

    /**
     * Static key read by decode; assigned by initCipherKey during class initialization.
     */
    private static long cipherKey;
    private TransactionPresenter presenter;

    /**
     * Static counters updated in several methods; each update stores a value reduced modulo 128,
     * so they stay in 0..127.
     */
    private static int flowIndex = 0;
    private static int flowState = 1;
    private static String illegalStateMessage;


    static void initCipherKey() { cipherKey = -8467371557563703720L; }

    static {
        initCipherKey();
        // Message for the only exception thrown by createPresenter.
        illegalStateMessage = "TransactionFragment needs the transaction, its response, the site id and the RNH";
        int i = flowState + 55;
        flowIndex = i % 128;
        int i2 = i % 2;
    }

    /**
     * @param transactionInfo the transaction details.
     * @return fragment instance.
     */
    public static TransactionFragment newInstance(Transaction transactionInfo, String signature, String keyInfo, byte[] rnh) {
        TransactionFragment f = new TransactionFragment();
        // The arguments bundle survives fragment recreation, so the presenter can be rebuilt from
        // these values.
        Bundle args = new Bundle();
        args.putParcelable(BundleExtras.TRANSACTION_DETAIL, transactionInfo);
        args.putString(BundleExtras.TRANSACTION_RESPONSE, signature);
        args.putString(BundleExtras.SITE_ID, keyInfo);
        // Each of the four values must be non-null, or createPresenter rejects the arguments.
        args.putByteArray(BundleExtras.RNH, rnh);
        f.setArguments(args);
        int i = flowIndex + 119;
        flowState = i % 128;
        int i2 = i % 2;
        return f;
    }

    @Override
    protected final SecurePinPresenter createPresenter(SecurePinPresenter.Host presenterFactory,
                                                       PinEntryView view, ProgressListener progressListener,
                                                       ScreenCaptureGuard screenCaptureGuard, Object apiClient) {
        char c;
        int i = flowIndex + 77;
        flowState = i % 128;
        int i2 = i % 2;
        // Null when the fragment was not built through newInstance or given arguments, which leads
        // to the IllegalStateException.
        Bundle args = getArguments();
        if (args != null) {
            c = 16;
        } else {
            c = 27;
        }
        if (c != 27) {
            Transaction transactionInfo = args.getParcelable(BundleExtras.TRANSACTION_DETAIL);
            String signature = args.getString(BundleExtras.TRANSACTION_RESPONSE);
            String keyInfo = args.getString(BundleExtras.SITE_ID);
            byte[] rnh = args.getByteArray(BundleExtras.RNH);
            // Checks run in order (transaction, rnh, signature, keyInfo); the first null falls
            // through to the throw.
            char c2 = transactionInfo != null ? '-' : 'E';
            if (c2 != 'E' && (rnh != null)) {
                int i3 = flowState + 9;
                flowIndex = i3 % 128;
                int i4 = i3 % 2;
                if (signature != null) {
                    int i5 = flowState + 7;
                    flowIndex = i5 % 128;
                    int i6 = i5 % 2;
                    if (keyInfo != null) {
                        // The same session feeds both the drawer and the presenter.
                        EnvironmentalDataManager session = AppCore.getDataCollector().getEnvironmentalDataManager();
                        attachDrawer(view, session);
                        // The launcher is built from the fragment's context and the apiClient
                        // argument.
                        RequestLauncher client = new ApiClientFactory().createTransactionLauncher(getContext(), apiClient);
                        presenter = new TransactionPresenter(
                                presenterFactory,
                                view,
                                progressListener,
                                session,
                                transactionInfo,
                                signature,
                                keyInfo,
                                rnh,
                                screenCaptureGuard,
                                client
                        );

                        int i7 = flowState + 95;
                        flowIndex = i7 % 128;
                        if (i7 % 2 != 0) {
                            int i8 = 72 / 0;
                            return presenter;
                        }
                        return presenter;
                    }
                }
            }
        }
        throw new IllegalStateException(illegalStateMessage);
    }

    @Override
    public final void onDetach() {
        int i = flowState + 103;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            presenter.cancelRequest();
            super.onDetach();
            Object[] objArr = null;
            int length = objArr.length;
        } else {
            presenter.cancelRequest();
            super.onDetach();
        }
    }

    @Override
    public final void showError(String errorMessage) {
        // Shown as an error message in the base activity rather than in the fragment's own view.
        new Messenger(errorMessage).asError().inActivity(getBaseActivity()).show();
        int i = flowState + 93;
        flowIndex = i % 128;
        int i2 = i % 2;
    }

    /**
     * Takes CharPermuter.permute's output under cipherKey. From index 4 onward, each char is XORed
     * with one of the first four chars (index % 4) and with (index - 4) times the key. The first
     * four chars are left out of the result. CharPermuter's shared index and offset serve as loop
     * state, so the work runs under CharPermuter.LOCK.
     */
    private static String decode(String s, int i) {
        char[] charArray = (char[]) (s != null ? s.toCharArray() : s);
        synchronized (CharPermuter.LOCK) {
            char[] minervaBaseUrl = CharPermuter.permute(cipherKey, charArray, i);
            CharPermuter.index = 4;
            while (true) {
                int i2 = CharPermuter.index;
                if (i2 >= minervaBaseUrl.length) {
                    return new String(minervaBaseUrl, 4, minervaBaseUrl.length - 4);
                }
                CharPermuter.offset = i2 - 4;
                int i3 = CharPermuter.index;
                minervaBaseUrl[i3] = (char) (minervaBaseUrl[i3] ^ (minervaBaseUrl[i3 % 4] ^ (CharPermuter.offset * cipherKey)));
                CharPermuter.index++;
            }
        }
    }

    private void attachDrawer(PinEntryView view, EnvironmentalDataManager CallsignSession) {
        // The drawer is scaled by the screen density that UiUtils reports for this context.
        float density = UiUtils.getDensity(getContext());
        view.setRectangleDrawer(new RectangleDrawer(CallsignSession, density));
        int i = flowIndex + 91;
        flowState = i % 128;
        int i2 = i % 2;
    }
}
