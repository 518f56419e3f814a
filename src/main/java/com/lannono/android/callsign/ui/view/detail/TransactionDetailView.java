/*
 * Fills a detail screen for one activity item. The image or placeholder, title, subtitle, date and
 * time come from the item, while the response, website and an optional description come later from
 * a RequestInformation. showProgress shows the spinner and hides the details and error views.
 * showRequestInformation and showError reveal their own views but leave the spinner for
 * hideProgress to clear. Retry handling is supplied by the caller through setRetryClickListener.
 */
package com.lannono.android.callsign.ui.view.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannono.android.callsign.di.helpers.ImageLoader;
import com.lannono.android.callsign.di.helpers.RequestFormatter;
import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.app.R;
import com.lannono.sdk.model.RequestInformation;

public class TransactionDetailView extends BaseDetailView {

  private ImageView image;
  private ImageView emptyImage;
  private TextView titleView;
  private TextView typeView;
  private TextView dateView;
  private TextView timeView;

  private TextView responseView;
  private TextView websiteView;
  private View responseLabel;
  private View divider;

  private TextView descriptionView;

  private View progressIndicator;
  private View errorView;
  private View retryButton;

  public TransactionDetailView(Activity activity) {
    super(activity);
  }

  /**
   * Toggles every request-detail view together; showRequestInformation then sets the description
   * and divider on their own.
   */
  private void setDetailsVisibility(int visibility) {
    responseLabel.setVisibility(visibility);
    responseView.setVisibility(visibility);
    websiteView.setVisibility(visibility);
    divider.setVisibility(visibility);
    descriptionView.setVisibility(visibility);
  }

  private void setErrorVisibility(int visibility) {
    errorView.setVisibility(visibility);
    retryButton.setVisibility(visibility);
  }

  /**
   * Called from the base constructor before field initializers run, so the fields above must keep
   * no initializers.
   */
  @Override
  protected void bindViews(Activity activity) {
    activity.setContentView(R.layout.activity_detail_transaction_activity);
    image = (ImageView) activity.findViewById(R.id.activity_detail_image);
    emptyImage = (ImageView) activity.findViewById(R.id.activity_detail_image_empty);

    titleView = (TextView) activity.findViewById(R.id.activity_detail_title);
    typeView = (TextView) activity.findViewById(R.id.activity_detail_type);
    dateView = (TextView) activity.findViewById(R.id.activity_detail_date);
    timeView = (TextView) activity.findViewById(R.id.activity_detail_time);

    responseLabel = activity.findViewById(R.id.activity_detail_response_label);
    responseView = (TextView) activity.findViewById(R.id.activity_detail_response);
    divider = activity.findViewById(R.id.activity_detail_divider);

    websiteView = (TextView) activity.findViewById(R.id.activity_detail_website);

    descriptionView = (TextView) activity.findViewById(R.id.activity_detail_description);

    errorView = activity.findViewById(R.id.activity_detail_error);
    retryButton = activity.findViewById(R.id.activity_detail_retry_button);

    progressIndicator = activity.findViewById(R.id.cs_progress_indicator);
  }

  /**
   * Only the spinner is touched; showError and showRequestInformation leave it visible, so this is
   * called alongside them.
   */
  public void hideProgress() {
    progressIndicator.setVisibility(View.GONE);
  }

  public void showItem(CallsignActivityItem item) {
    loadImage(item.getImageUri(), item.getMessage());

    // If getTimestamp throws NumberFormatException, both date and time views are hidden rather
    // than showing one without the other.
    try {
      long timestamp = item.getTimestamp();

      // The same timestamp, in milliseconds, feeds a date with year here and a separate
      // time-of-day string below.
      dateView.setText(DateUtils.formatDateTime(activity, timestamp,
          DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
      timeView.setText(DateUtils.formatDateTime(activity, timestamp, DateUtils.FORMAT_SHOW_TIME));
    } catch (NumberFormatException ex) {
      dateView.setVisibility(View.GONE);
      timeView.setVisibility(View.GONE);
    }

    // The message doubles as the title and as the text handed to the image loader.
    titleView.setText(item.getMessage());
    typeView.setText(item.getSubTitle());
  }

  public void setRetryClickListener(View.OnClickListener listener) {
    retryButton.setOnClickListener(listener);
  }

  public void showRequestInformation(RequestInformation information) {
    // Every detail view is made visible first; then a null or empty description hides both the
    // description and its divider, while a non-empty one shows them.
    responseView.setText(RequestFormatter.formatResponse(information.getResponse()));
    websiteView.setText(information.getWebsite());
    setDetailsVisibility(View.VISIBLE);

    String description = information.getDescription();
    if (!TextUtils.isEmpty(description)) {
      descriptionView.setText(description);
      descriptionView.setVisibility(View.VISIBLE);
      divider.setVisibility(View.VISIBLE);
    } else {
      descriptionView.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
    }
  }

  /**
   * Only the error text and retry button are shown; the spinner and detail views keep their
   * current visibility.
   */
  public void showError() {
    setErrorVisibility(View.VISIBLE);
  }

  public void showProgress() {
    progressIndicator.setVisibility(View.VISIBLE);

    setDetailsVisibility(View.GONE);
    setErrorVisibility(View.GONE);
  }

  /**
   * A null URI hides the main image and shows the placeholder built from the message; any non-null
   * URI, even an empty one, goes to the image loader.
   */
  private void loadImage(String imageUri, String message) {
    if (imageUri != null) {
      ImageLoader.loadImage(activity, imageUri, image, message);
      image.setVisibility(View.VISIBLE);
    } else {
      image.setVisibility(View.GONE);
      emptyImage.setVisibility(View.VISIBLE);

      ImageLoader.showPlaceholder(emptyImage, activity.getResources(), message);
    }
  }
}
