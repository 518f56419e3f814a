/*
 * Displays an HTML string in a WebView in one of three states: loading shows only the progress
 * indicator, content shows the web view, and error shows the error text with a retry button.
 * Callers pick the state with showLoading, showHtml or showError and supply the retry action
 * through setRetryClickListener.
 */
package com.lannono.android.callsign.ui.view.detail;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.lannono.app.R;

public class OtherDetailView extends BaseDetailView {

  private static String MIME_TYPE = "text/html";
  private static String ENCODING = "utf-8";

  private WebView webView;
  private View errorText;
  private View retryButton;
  private View progressIndicator;

  public OtherDetailView(Activity activity) {
    super(activity);
  }

  /**
   * Runs from the base constructor before this class's field initializers, so these fields must
   * stay without initializers or the bound views would be reset to null.
   */
  @Override
  void bindViews(Activity activity) {
    activity.setContentView(R.layout.activity_detail_other_activity);
    activity.setTitle(R.string.activity_detail_other_title);

    webView = (WebView) activity.findViewById(R.id.activity_web_view);

    errorText = activity.findViewById(R.id.activity_web_view_error_text);
    retryButton = activity.findViewById(R.id.activity_detail_retry_button);

    progressIndicator = activity.findViewById(R.id.cs_progress_indicator);
  }

  /**
   * Error views are left as they are here; showLoading is what hides them.
   */
  public void showHtml(String html) {
    webView.setVisibility(View.VISIBLE);

    webView.loadDataWithBaseURL(null, html, MIME_TYPE, ENCODING, null);
    // A transparent background lets the layout behind the web view show through.
    webView.setBackgroundColor(Color.TRANSPARENT);

    progressIndicator.setVisibility(View.GONE);
  }

  public void showError() {
    webView.setVisibility(View.GONE);
    progressIndicator.setVisibility(View.GONE);

    setErrorVisibility(View.VISIBLE);
  }

  public void setRetryClickListener(View.OnClickListener listener) {
    retryButton.setOnClickListener(listener);
  }

  public void showLoading() {
    webView.setVisibility(View.GONE);
    progressIndicator.setVisibility(View.VISIBLE);

    setErrorVisibility(View.GONE);
  }

  private void setErrorVisibility(int visibility) {
    errorText.setVisibility(visibility);
    retryButton.setVisibility(visibility);
  }
}
