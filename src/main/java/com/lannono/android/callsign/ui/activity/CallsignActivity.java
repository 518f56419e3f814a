package com.lannono.android.callsign.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.ids.AppController;

import com.lannono.app.R;
import com.lannono.core.ui.activity.BaseActivity;
import com.lannono.core.util.type.BundleExtras;

/**
 * Base of the app's own screens: a toolbar above the content (the theme has no action bar), up button, soft
 * keyboard, save menu state and the message that the previous screen passed in the intent.
 */
public abstract class CallsignActivity extends BaseActivity {

    private View.OnClickListener upClickListener;

    @Override
    public void setContentView(int layoutResID) {
        if (getSupportActionBar() != null) {
            super.setContentView(layoutResID);
            return;
        }
        View frame = getLayoutInflater().inflate(R.layout.callsign_activity_frame, null);
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.cs_activity_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(frame);
        setSupportActionBar((Toolbar) frame.findViewById(R.id.cs_toolbar));
    }

    protected void addUpButton(@DrawableRes int iconRes) {
        addUpButton(iconRes, null);
    }

    protected void addUpButton(@DrawableRes int iconRes, View.OnClickListener listener) {
        upClickListener = listener;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(iconRes);
        }
    }

    protected void addCallsignUpButton() {
        upClickListener = null;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (upClickListener != null) {
                upClickListener.onClick(findViewById(android.R.id.home));
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showErrorToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the message (or error) that the starting screen put in the intent, once.
     */
    protected void showMessageIfNeeded() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String message = intent.getStringExtra(BundleExtras.EXTRA_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (intent.getBooleanExtra(BundleExtras.IS_ERROR, false)) {
            showError(message);
        } else {
            showMessage(message);
        }
        intent.removeExtra(BundleExtras.EXTRA_MESSAGE);
        intent.removeExtra(BundleExtras.IS_ERROR);
    }

    public void showSoftKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard() {
        View focused = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * @return true when this screen, which needs a registered callsign, was opened without one (for example
     * restored after the account was removed)
     */
    protected boolean isNotStartedProperly() {
        return AppController.getLoginState() != 1;
    }

    protected void setMenuItemEnabled(MenuItem item, boolean enabled) {
        if (item == null) {
            return;
        }
        item.setEnabled(enabled);
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.mutate().setAlpha(enabled ? 255 : 128);
        }
    }
}
