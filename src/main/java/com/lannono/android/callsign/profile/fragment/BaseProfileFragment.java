/*
 * Base for profile screens. After the view is created it fades the view with id cs_root_view in
 * from transparent over 150 ms, if the layout has one. On every resume it reports the subclass's
 * getScreen() through AppController.trackScreen.
 */
package com.lannono.android.callsign.profile.fragment;

import android.os.Bundle;
import android.view.View;

import app.ids.AppController;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.fragment.dialog.ProgressDisplayingFragment;

public abstract class BaseProfileFragment extends ProgressDisplayingFragment {

    private void animateRootIn(View view) {
        View rootView = view.findViewById(R.id.cs_root_view);
        if (rootView != null) {
            rootView.setAlpha(0.0f);
            rootView.animate().alpha(1.0f).setDuration(150);
        }
    }

    public abstract Screen getScreen();

    @Override
    public void onResume() {
        super.onResume();
        AppController.trackScreen(getScreen());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateRootIn(view);
    }
}
