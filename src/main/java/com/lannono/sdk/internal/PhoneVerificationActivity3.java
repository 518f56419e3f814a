package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lannono.core.AppCore;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.PhoneVerificationMethodFragment;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.type.BundleExtras;
import com.lannono.cryptolib.CryptoLibrary;
import com.lannono.sdk.model.SignedData;

public final class PhoneVerificationActivity3 extends PinPadBaseActivity implements PhoneVerificationMethodFragment.SelectVerificationTypeDialogListener, AuthPresenter.SessionView {
    private static int flowState;
    private static int[] decodeKey;
    private static int flowCounter = 1;
    private static final String TAG;
    private AuthPresenter presenter = null;

    static {
        initDecodeKey();
        TAG = PhoneVerificationActivity3.class.getCanonicalName();
        int i = flowCounter + 109;
        flowState = i % 128;
        if ((i % 2 != 0 ? 16 : 18) == 16) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    protected final BaseCallbackPresenter createPresenter() {
        Object keyHelper = CreatorUtil.createKeyHelper(this);
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
        SignedRequestCodec certHostName = cryptoLibrary.getSignedRequestCodec();
        ErrorHandler apiErrorHandler = AppCore.getApiErrorHandler();
        HashVerifier hashVerifier = new HashVerifier(cryptoLibrary.getHqSiteHolder());
        RequestQueue apiClient = apiClientFactory.create(this);
        String userId = getIntent().getStringExtra(BundleExtras.USER_ID);
        SignedData signedData = (SignedData) getParcelableExtra(BundleExtras.ACCOUNT_CREATION_SIGNED_DATA);
        StateManager stateManager = CreatorUtil.getStateManager();
        if (signedData != null) {
            this.presenter = new AuthPresenter(this, apiErrorHandler, apiClient, certHostName, userId,
                    signedData, keyHelper, hashVerifier, stateManager);
        } else {
            decodeString(new int[]{1847704331, 1057455031, -817306933, -2065657878, -726106075, 1237111742, -165689006,
                    889312234, -1822459154, -1294100912, -1870167060, -1204255988, -925891133, -852759479, 1525275995,
                    -1167715675, -1139282398, 67965654, 841593805, 92934670, 1626556470, -1336652638, 556965977,
                    2136772636, -1606419096, -109122327, 1593328710, 548766891, -360982228, 2040019097, -1177910841,
                    -315198973, 1447373292, 1308634207}, 67 - View.MeasureSpec.getSize(0)).intern();
            int i = flowState + 47;
            flowCounter = i % 128;
            int i2 = i % 2;
        }
        AuthPresenter current = this.presenter;
        int i = flowState + 109;
        flowCounter = i % 128;
        int i2 = i % 2;
        return current;
    }

    @Override
    public final void hideProgress() {
        int i = flowState + 35;
        flowCounter = i % 128;
        int i2 = i % 2;
        hideProgressDialog();
        int i3 = flowState + 55;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final void onApiError(String str, String str2) {
        int i = flowCounter + 63;
        flowState = i % 128;
        displayError(VerificationFragment.formatError(str, str2, (i % 2 != 0 ? 68 : 6) != 68));
        int i2 = flowState + 53;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public final void onGenericError() {
        int i = flowCounter + 49;
        flowState = i % 128;
        int i2 = i % 2;
        showFragment(PinDialogFragment.newInstance(true));
        int i3 = flowCounter + 111;
        flowState = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final Screen getScreen() {
        Screen screen;
        int i = flowCounter + 83;
        flowState = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            screen = Screen.CREATE_PROFILE_SET_PIN_PHONE_NUMBER_VERIFICATION;
            try {
                ((PhoneVerificationActivity3) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            screen = Screen.CREATE_PROFILE_SET_PIN_PHONE_NUMBER_VERIFICATION;
        }
        int i2 = flowState + 5;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        return screen;
    }

    @Override
    public final void onDefaultError() {
        int i = flowCounter + 117;
        flowState = i % 128;
        int i2 = i % 2;
        displayError(MessageResolver.resolve(0));
        int i3 = flowCounter + 79;
        flowState = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final void showProgress() {
        int i = flowCounter + 113;
        flowState = i % 128;
        int i2 = i % 2;
        showProgressDialog();
        int i3 = flowState + 15;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final void onDestroy() {
        int i = flowCounter + 27;
        flowState = i % 128;
        int i2 = i % 2;
        AuthPresenter current = this.presenter;
        if ((current != null ? 0 : 1) != 1) {
            current.refreshPin();
            int i3 = flowCounter + 121;
            flowState = i3 % 128;
            int i4 = i3 % 2;
        }
        super.onDestroy();
    }

    @Override
    public final void onPhoneVerificationMethodCanceled(boolean z) {
        AuthPresenter current = this.presenter;
        if ((current != null ? 0 : 1) != 1) {
            int i = flowState + 53;
            flowCounter = i % 128;
            int i2 = i % 2;
            onCancel();
        }
        int i = flowState + 111;
        flowCounter = i % 128;
        if ((i % 2 == 0 ? 31 : 43) != 43) {
            try {
                int i2 = 9 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void onPhoneVerificationMethodSelected(String str) {
        int i = flowState + 123;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            AuthPresenter current = this.presenter;
            int i2;
            try {
                ((PhoneVerificationActivity3) null).superHashCode();
                i2 = current != null ? 52 : 31;
            } catch (Throwable e) {
                throw e;
            }
            if (i2 == 52) {
                this.presenter.startSession();
            }
        } else if ((this.presenter != null ? 91 : 70) != 70) {
            this.presenter.startSession();
        }
        int i3 = flowCounter + 123;
        flowState = i3 % 128;
        if ((i3 % 2 != 0 ? 84 : 41) != 41) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // region SessionView: the new PIN twice, then the code that the SMS carries

    @Override
    public final void clearPinInput() {
        showFragment(NewPinFragment.newInstance());
    }

    @Override
    public final void showPinConfirmation() {
        showFragment(NewPinFragment.newInstance());
    }

    @Override
    public final void showField(String fieldId, String value) {
        showFragment(VerificationFragment.newInstance(fieldId, value, true));
    }

    @Override
    public final void showError(int messageRes) {
        showErrorDialog(0, messageRes);
    }

    @Override
    public final void showError(String message) {
        onApiError(null, message);
    }

    @Override
    public final void showError(int titleRes, int messageRes) {
        showErrorDialog(titleRes, messageRes);
    }

    @Override
    public final void showGenericError() {
        onDefaultError();
    }

    @Override
    public final void finishSession() {
        finishWithSuccess();
    }

    @Override
    public final void onLogEnabled() {
    }

    // endregion

    static void initDecodeKey() {
        decodeKey = new int[]{-1360062553, -1838188911, 970367712, -782164780, 1867592545, 830279399, -2138751066, -421408603, 1912733384, -422181589, 1583703198, 2102801932, 1050718634, 131734362, -452247387, 266501254, 1828918787, 1842027413};
    }

    public static Intent createIntent(Context context, String str, SignedData signedData) {
        Intent intent = new Intent(context, PhoneVerificationActivity3.class);
        intent.putExtra(BundleExtras.USER_ID, str);
        intent.putExtra(BundleExtras.ACCOUNT_CREATION_SIGNED_DATA, signedData);
        int i = flowCounter + 63;
        flowState = i % 128;
        int i2 = i % 2;
        return intent;
    }

    // Decodes an int-array encoded string with the class key table.
    private static String decodeString(int[] iArr, int i) {
        synchronized (WordTables.lock) {
            char[] cArr = new char[4];
            char[] cArr2 = new char[iArr.length << 1];
            int[] iArr2 = (int[]) decodeKey.clone();
            WordTables.index = 0;
            while (true) {
                int i2 = WordTables.index;
                if (i2 < iArr.length) {
                    cArr[0] = (char) (iArr[i2] >> 16);
                    cArr[1] = (char) iArr[i2];
                    cArr[2] = (char) (iArr[i2 + 1] >> 16);
                    cArr[3] = (char) iArr[i2 + 1];
                    WordTables.left = (cArr[0] << 16) + cArr[1];
                    WordTables.right = (cArr[2] << 16) + cArr[3];
                    WordTables.reverse(iArr2);
                    for (int i3 = 0; i3 < 16; i3++) {
                        WordTables.right = WordTables.substitute(WordTables.left ^= iArr2[i3]) ^ WordTables.right;
                        int i4 = WordTables.left;
                        WordTables.left = WordTables.right;
                        WordTables.right = i4;
                    }
                    int i5 = WordTables.left;
                    WordTables.left = WordTables.right;
                    WordTables.right = i5;
                    WordTables.right ^= iArr2[16];
                    WordTables.left ^= iArr2[17];
                    int i6 = WordTables.right;
                    int i7 = WordTables.left;
                    cArr[0] = (char) (i7 >>> 16);
                    cArr[1] = (char) i7;
                    cArr[2] = (char) (i6 >>> 16);
                    cArr[3] = (char) i6;
                    WordTables.reverse(iArr2);
                    cArr2[WordTables.index << 1] = cArr[0];
                    cArr2[(WordTables.index << 1) + 1] = cArr[1];
                    cArr2[(WordTables.index << 1) + 2] = cArr[2];
                    cArr2[(WordTables.index << 1) + 3] = cArr[3];
                    WordTables.index += 2;
                } else {
                    return new String(cArr2, 0, i);
                }
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
