/*
 * Stores the activity, then calls the subclass's bindViews from the constructor so views exist
 * before use.
 */
package com.lannono.android.callsign.ui.view.detail;

import android.app.Activity;

public abstract class BaseDetailView {

  protected Activity activity;

  public BaseDetailView(Activity activity) {
    this.activity = activity;

    bindViews(activity);
  }

  abstract void bindViews(Activity activity);
}
