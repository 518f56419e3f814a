package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lannono.core.AppCore;
import com.lannono.core.ui.fragment.BaseParentFragment;

import java.util.Arrays;

/**
 * Base presenter of the SDK's PIN fragments (AbstractSdkFragment): collects the digits typed on the
 * {@link PinEntryView}, hands the complete PIN to {@link #onPinEntered(char[])}, and follows the fragment's life.
 */
public abstract class SecurePinPresenter implements PinEntryView.PinListener {

    /** The fragment that shows the PIN pad. */
    public interface Host {
        FragmentManager getFragmentManager();

        BaseParentFragment getBaseFragment();

        Context getContext();

        Activity getActivity();

        Fragment getFragment();
    }

    protected final Host host;
    protected final PinEntryView pinEntryView;
    protected final ProgressListener progressListener;
    private final ScreenCaptureGuard screenCaptureGuard;
    private RequestBuilder flowConfig;
    private char[] pin = new char[0];

    protected SecurePinPresenter(Host host, PinEntryView pinEntryView, ProgressListener progressListener,
                                 ScreenCaptureGuard screenCaptureGuard) {
        this.host = host;
        this.pinEntryView = pinEntryView;
        this.progressListener = progressListener;
        this.screenCaptureGuard = screenCaptureGuard;
    }

    public static SharedPreferences getSettings() {
        return AppCore.getSharedPreferences();
    }

    public static boolean isAppUsingCallsignSdk() {
        return AppCore.isAppUsingCallsignSdk();
    }

    public static void finishRequest() {
        PinEntryView.hideProgress();
    }

    /** The PIN screen offers no options of its own: whatever the host put in the menu is removed. */
    public static void inflateMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    /** The view that receives the presenter's results; subclasses narrow it to their own callback. */
    public abstract ProgressListener getPinView();

    /** Describes the code that this screen asks for: its length is the builder's type. */
    protected abstract RequestBuilder buildRequest();

    /** Called with a copy of the PIN once all its digits are typed. */
    protected abstract void onPinEntered(char[] pin);

    public final ProgressListener getProgressListener() {
        return progressListener;
    }

    public final RequestBuilder getFlowConfig() {
        return flowConfig;
    }

    public void onCreate() {
        flowConfig = buildRequest();
    }

    /**
     * Sets up the pad for the code that the builder describes: its length, and its prompt (the description, else the
     * title or the message).
     */
    public void onViewCreated() {
        pinEntryView.setPinLength(flowConfig.getType(), true);
        if (!TextUtils.isEmpty(flowConfig.getDescription())) {
            pinEntryView.setTitle(flowConfig.getDescription());
        } else {
            pinEntryView.setTitle(flowConfig.getTitle() != 0 ? flowConfig.getTitle() : flowConfig.getMessage());
        }
        pinEntryView.setListener(this);
        resetPinEntry();
    }

    public void onStart() {
        screenCaptureGuard.blockScreenCapture();
    }

    public void onResume() {
        screenCaptureGuard.blockScreenCapture();
        resetPinEntry();
    }

    public void onPause() {
        screenCaptureGuard.allowScreenCapture();
    }

    public boolean handleOptionsItem(MenuItem item) {
        Activity activity = host.getActivity();
        if (item.getItemId() == android.R.id.home && activity != null) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onDigit(char digit) {
        if (pin.length >= flowConfig.getType()) {
            return;
        }
        pin = Arrays.copyOf(pin, pin.length + 1);
        pin[pin.length - 1] = digit;
        pinEntryView.addDigit(digit);
        if (pin.length == flowConfig.getType()) {
            char[] entered = pin.clone();
            resetPinEntry();
            onRequestStarted();
            onPinEntered(entered);
        }
    }

    @Override
    public void onBackspace() {
        if (pin.length == 0) {
            return;
        }
        char[] kept = Arrays.copyOf(pin, pin.length - 1);
        resetPinEntry();
        for (char digit : kept) {
            onDigit(digit);
        }
    }

    /** Called when a key is released (KeypadView): the backspace's spoken description follows the PIN. */
    @Override
    public void onClear() {
        pinEntryView.updateBackspaceDescription(pin.length > 0);
    }

    protected void resetPinEntry() {
        Arrays.fill(pin, '\0');
        pin = new char[0];
        pinEntryView.clearDigits();
    }

    protected void onRequestStarted() {
        PinEntryView.showProgress();
    }

    protected void onRequestFinished() {
        PinEntryView.hideProgress();
    }

    public void onResponseReceived() {
        onRequestFinished();
    }

    /** Ends the PIN screen: its activity is finished. */
    public void closeFlow() {
        Activity activity = host.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void showGenericError() {
        onRequestFinished();
        resetPinEntry();
        getPinView().onError(0, null);
    }
}
