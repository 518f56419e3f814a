/*
 * Opens a WebView screen showing one of three documents, chosen by a key string in the launch
 * intent: the bundled open source licences file, or the terms of use or privacy policy at URLs
 * taken from string resources. launchActivity is the entry point. onCreate installs the
 * URL-handling client before loading, so it is in place for the first load. A missing or unknown
 * key closes the screen.
 */
package com.lannono.android.callsign.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ids.AppController;

import com.lannono.android.callsign.ui.activity.CallsignActivity;
import com.lannono.app.R;
import com.lannono.core.helper.analytics.Screen;
import com.lannono.core.util.type.BundleExtras;

/**
 * Loads an asset passed in the intent
 */
public final class WebViewAssetLoaderActivity extends CallsignActivity {

    /**
     * The asset key must be one of openSourceLicenses, termsService or privacyPolicy, the values
     * SettingsView passes; any other value makes the launched screen finish straight away.
     */
    public static void launchActivity(final Context context,
                                      final String asset) {

        final Intent intent = new Intent(context, WebViewAssetLoaderActivity.class);
        intent.putExtra(BundleExtras.WEB_VIEW_ASSET, asset);
        context.startActivity(intent);
    }

    private void loadAsset(final WebView aboutWebView) {

        final String assetName = getIntent().getStringExtra(BundleExtras.WEB_VIEW_ASSET);

        // Covers both a missing extra (null) and an empty string, so the switch below never sees
        // null.
        if (TextUtils.isEmpty(assetName)) {
            finish();
            return;
        }

        // Each known key tracks its own analytics screen and sets a matching title before loading;
        // getScreen itself reports NOT_TRACKED for the activity.
        switch (assetName) {
            case "openSourceLicenses":
                AppController.trackScreen(Screen.SETTINGS_OPEN_SOURCE_LICENCE);
                setTitle(R.string.connect_header_licenses);
                aboutWebView.loadUrl("file:///android_asset/open-source-licences.html"); // Hard coded to view local file
                break;
            case "termsService":
                AppController.trackScreen(Screen.TERMS_OF_USE);
                setTitle(R.string.connect_header_terms_of_use);
                aboutWebView.loadUrl(getString(R.string.terms_of_use_url));
                break;
            case "privacyPolicy":
                AppController.trackScreen(Screen.PRIVACY_POLICY);
                setTitle(R.string.settings_header_privacy_policy);
                aboutWebView.loadUrl(getString(R.string.privacy_policy_url));
                break;
            default:
                finish();
                break;
        }


    }

    private void setupWebView(final WebView aboutWebView) {

        aboutWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    String url) {

                // Only mailto links ending in one fixed domain become an email chooser; the scheme
                // prefix is stripped so the remaining address becomes the scheme-specific part of
                // a new mailto URI.
                if (url.contains("mailto:") && url.endsWith("@corp.example")) {
                    url = url.replace("mailto:", "");
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", url, null));
                    startActivity(
                            Intent.createChooser(intent, getResources().getString(R.string.connect_feedback_send_email)));
                    // No need to load in WebView
                } else {
                    // Every other URL, including other mailto links, is loaded into the same
                    // WebView rather than handed to another app.
                    view.loadUrl(url);
                }
                // Returning true in both branches tells the WebView not to do its own loading,
                // since the link has already been handled above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view,
                                       String url) {
            }
        });
    }

    @Override
    public Screen getScreen() {
        return Screen.NOT_TRACKED;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        addCallsignUpButton();

        final WebView aboutWebView = findViewById(R.id.about_webview);
        setupWebView(aboutWebView);
        loadAsset(aboutWebView);
    }
}
