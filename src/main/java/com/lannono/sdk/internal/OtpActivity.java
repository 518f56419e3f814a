package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(IdRes.fragment_container, new OtpFragment());
            transaction.commit();
        }
    }

    private void onUpClicked(View view) {
        finish();
    }

}
