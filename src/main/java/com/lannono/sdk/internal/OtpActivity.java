/*
 * Shows OtpFragment in its own screen, with an up button that closes the activity. onCreate sets
 * the layout, registers onUpClicked through addUpButton and adds the fragment on first creation
 * only. The action bar home item reaches that listener through onOptionsItemSelected, which reads
 * the upClickListener field that addUpButton stores.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import app.ids.DrawableRes;
import app.ids.IdRes;
import app.ids.LayoutRes;

import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.ui.fragment.menu.OtpFragment;

public final class OtpActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OtpActivity.class);
    }

    @Override
    public final Screen getScreen() {
        return Screen.NOT_TRACKED;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_otp);

        addUpButton(DrawableRes.ic_up, this::onUpClicked);

        // Only on first creation: after a recreation, the fragment manager restores the
        // OtpFragment already in the container, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(IdRes.fragment_container, new OtpFragment());
            transaction.commit();
        }
    }

    private void onUpClicked(View view) {
        finish();
    }

    /**
     * Set by addUpButton and read by onOptionsItemSelected; while it is null, home taps go to the
     * superclass.
     */
    private View.OnClickListener upClickListener;

    /** Shows the action bar's up button with the given icon; a tap on it runs the listener. */
    private void addUpButton(int iconRes, View.OnClickListener listener) {
        upClickListener = listener;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(iconRes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && upClickListener != null) {
            // onUpClicked ignores its view argument, so the result of findViewById does not affect
            // the outcome.
            upClickListener.onClick(findViewById(android.R.id.home));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
