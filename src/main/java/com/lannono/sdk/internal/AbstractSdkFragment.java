/*
 * Shows a PIN-entry screen as a fragment whose behaviour comes from a presenter built by a
 * subclass. onAttach builds the view, a screen-capture guard and a key helper from the host
 * activity, then passes them to createPresenter and makes the presenter the view's listener. Each
 * later lifecycle callback and menu event goes to that presenter, so onAttach must run first or
 * the presenter field is still null. The nested FragmentHost gives the presenter the fragment's
 * manager, context and activity through the Host interface.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lannono.core.ui.fragment.BaseParentFragment;
import com.lannono.core.util.CreatorUtil;
import com.lannono.cryptolib.CryptoLibrary;

public abstract class AbstractSdkFragment extends BaseParentFragment {

    private PinEntryView pinEntryView;
    private SecurePinPresenter securePinPresenter;

    /**
     * Combines the shared CryptoLibrary instance, a PIN client from a new ApiClientFactory and the
     * given key helper.
     */
    private static PinResetManager createPinResetManager(Object keyHelper) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        return new PinResetManager(CryptoLibrary.getInstance(), apiClientFactory.createPinClient(), keyHelper);
    }

    /**
     * Wraps a fresh reset manager and the registration-state util in a ProgressPresenter tied to
     * the activity.
     */
    private static ProgressPresenter createPinPresenter(Activity context, Object keyHelper) {
        PinResetManager pinResetManager = createPinResetManager(keyHelper);
        SdkPreferences registrationManager = CreatorUtil.getRegistrationStateUtil();
        return new ProgressPresenter(context, pinResetManager, registrationManager);
    }

    /**
     * The host's context must implement EventTracker; a null context throws IllegalStateException,
     * and any other context type fails the cast with ClassCastException.
     */
    private static ProgressListener getProgressListener(SecurePinPresenter.Host host) {
        Context baseContext = host.getContext();
        if (baseContext != null) {
            return ((EventTracker) baseContext).trackEvent();
        }

        throw new IllegalStateException("Context is null");
    }

    /**
     * Subclass hook that receives the objects onAttach has just built, and must return the
     * presenter every lifecycle callback relies on.
     */
    protected abstract SecurePinPresenter createPresenter(SecurePinPresenter.Host host,
                                                                PinEntryView pinEntryView,
                                                                ProgressListener createPinPresenter,
                                                                ScreenCaptureGuard guard,
                                                                Object keyHelper);

    public final SecurePinPresenter getPresenter() {
        return securePinPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentHost fragmentHost = new FragmentHost();
        // Casting assumes the fragment is attached to an Activity; any other Context throws
        // ClassCastException here.
        Activity componentActivity = (Activity) context;
        pinEntryView = new PinEntryView(componentActivity);
        ScreenCaptureGuard guard = new ScreenCaptureGuard(componentActivity.getWindow());
        Object keyHelper = CreatorUtil.createKeyHelper(componentActivity);
        PinEntryView pinEntryView = this.pinEntryView;
        createPinPresenter(componentActivity, keyHelper);

        // The progress listener is looked up only after super.onAttach, so the host can return the
        // attached context.
        securePinPresenter = createPresenter(fragmentHost, pinEntryView,
                getProgressListener(fragmentHost), guard, keyHelper);
        // The listener is set only once the presenter exists, so view events always reach a
        // non-null presenter.
        pinEntryView.setListener(securePinPresenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        securePinPresenter.onCreate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu comes from a static presenter method and does not depend on the presenter
        // instance.
        SecurePinPresenter.inflateMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return pinEntryView.inflate(inflater, container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return securePinPresenter.handleOptionsItem(item);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the superclass and resumes after it, so it only runs while
        // the fragment is fully resumed.
        securePinPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        securePinPresenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        securePinPresenter.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        securePinPresenter.onViewCreated();
    }

    final class FragmentHost implements SecurePinPresenter.Host {

        /**
         * Captures the enclosing fragment, so every Host call answers for this fragment.
         */
        private AbstractSdkFragment fragment = AbstractSdkFragment.this;

        @Override
        public final FragmentManager getFragmentManager() {
            return fragment.getFragmentManager();
        }

        @Override
        public final BaseParentFragment getBaseFragment() {
            return fragment;
        }

        @Override
        public final Context getContext() {
            return fragment.getContext();
        }

        @Override
        public final Activity getActivity() {
            return fragment.getActivity();
        }

        @Override
        public final Fragment getFragment() {
            return fragment;
        }
    }
}
