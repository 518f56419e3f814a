/*
 * Shows a user profile: a callsign with an icon, a profile image, and a sectioned RecyclerView of
 * the name, phone numbers and emails. Clicks on the image and on the add-field control go through
 * onClick to the ProfileActionListener. List item actions go through the inner
 * ProfileItemListener, which forwards name, phone and email clicks to the same listener but
 * handles email verification itself. The view starts in the loading state; setProfile stores the
 * profile, rebuilds the items and sections, and switches to content.
 */
package com.lannono.android.callsign.ui.view.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.AppController;
import app.callbacks.ProgressCallback;

import com.lannono.android.callsign.di.helpers.ImageLoader;
import com.lannono.android.callsign.adapter.ProfileAdapter;
import com.lannono.android.callsign.adapter.ProfileHeaderAdapter;
import com.lannono.android.callsign.adapter.ProfileItem;
import com.lannono.android.callsign.adapter.SectionedAdapter;
import com.lannono.app.R;
import com.lannono.sdk.model.profile.Email;
import com.lannono.sdk.model.profile.PhoneNumber;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileView implements View.OnClickListener {

  private final ProfileActionListener actionListener;
  private final ProfileItemListener itemListener;

  private final TextView callsignView;
  private final ImageView profileImage;
  private final ProgressBar progressBar;

  /**
   * Wraps fieldAdapter and is the adapter set on the RecyclerView; setProfile places its sections.
   */
  private final SectionedAdapter sectionAdapter;

  private ProfileAdapter fieldAdapter;
  private UserProfile profile;

  private RecyclerView recyclerView;

  public ProfileView(View view, ProfileActionListener listener) {
    Context context = view.getContext();

    // itemListener must exist before fieldAdapter, which takes it; it reads actionListener only
    // when an item is clicked, so assigning that later still works.
    this.itemListener = new ProfileItemListener(context);
    this.fieldAdapter = new ProfileAdapter(context, itemListener);
    this.sectionAdapter = new ProfileHeaderAdapter(context, R.layout.section_profile_list, fieldAdapter);
    this.progressBar = (ProgressBar) view.findViewById(R.id.cs_progress_indicator);

    // Must follow sectionAdapter's creation because the RecyclerView is given that adapter.
    setupRecyclerView(view, context);

    this.actionListener = listener;
    this.callsignView = (TextView) view.findViewById(R.id.my_profile_callsign);
    this.profileImage = (ImageView) view.findViewById(R.id.my_profile_image);
    profileImage.setOnClickListener(this);

    // The image and the add-field control share this onClick, which switches on the view id.
    view.findViewById(R.id.profile_add_field).setOnClickListener(this);

    // Only shows the progress bar; showContent later hides it and shows the list.
    showLoading();
  }

  /**
   * Reads the stored profile, so setProfile must assign it before buildItems runs; results are
   * ordered by ItemComparator.
   */
  private List<ProfileItem> buildEmailItems() {
    List<ProfileItem> emails = new ArrayList<>();
    for (Email email : getProfile().getEmails()) {
      emails.add(new ProfileItem.EmailItem(email, itemListener));
    }

    Collections.sort(emails, new ProfileItem.ItemComparator());
    return emails;
  }

  private List<ProfileItem> buildPhoneItems() {
    List<ProfileItem> phones = new ArrayList<>();
    for (PhoneNumber phone : getProfile().getPhoneNumbers()) {
      phones.add(new ProfileItem.PhoneItem(phone, itemListener));
    }

    Collections.sort(phones, new ProfileItem.ItemComparator());
    return phones;
  }

  private UserProfile getProfile() {
    return profile;
  }

  private List<ProfileItem> buildItems(Context context, UserProfile profile) {
    List<ProfileItem> items = new ArrayList<>();
    // The order is fixed: name header and name, phone header and phones, email header and emails,
    // so 2 phones and 1 email give 7 items. Headers are upper-cased in the default locale.
    items.add(new ProfileItem.HeaderItem(context.getString(R.string.profile_field_name).toUpperCase()));
    items.add(new ProfileItem.NameItem(profile.getName(), itemListener));

    items.add(new ProfileItem.HeaderItem(context.getString(R.string.profile_field_phone).toUpperCase()));
    items.addAll(buildPhoneItems());

    items.add(new ProfileItem.HeaderItem(context.getString(R.string.profile_field_email).toUpperCase()));
    items.addAll(buildEmailItems());

    return items;
  }

  private void bindProfile(UserProfile profile) {
    callsignView.setText(profile.getCallsign());
    applyCallsignIcon(callsignView);

    // A null image URI becomes an empty string before it reaches the loader.
    String imageUri = profile.getImageUri() != null ? profile.getImageUri() : "";
    ImageLoader.loadImageOrPlaceholder(profile.getDisplayName(), profileImage, imageUri);
  }

  private void setupRecyclerView(View view, Context context) {
    recyclerView = (RecyclerView) view.findViewById(R.id.my_profile_recycler_view);
    // The RecyclerView's own size does not depend on its adapter's contents.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(sectionAdapter);
  }

  private void applyCallsignIcon(TextView textView) {
    Context context = textView.getContext();

    int left = R.drawable.callsign_icon_16dp;
    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), left, context.getTheme());

    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
  }

  public void showContent() {
    progressBar.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
  }

  public void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void setProfile(Context context, UserProfile profile) {
    // Stored first because buildPhoneItems and buildEmailItems read it through getProfile.
    this.profile = profile;

    List<ProfileItem> items = buildItems(context, profile);
    // Example: if items 0, 2 and 5 have non-zero view types, sections are created with positions
    // 1, 3 and 6, each with an empty title.
    List<SectionedAdapter.Section> sections = new ArrayList<>();
    // A new section starts after every item with a non-zero view type
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getViewType() != 0) {
        sections.add(new SectionedAdapter.Section(i + 1, ""));
      }
    }

    sectionAdapter.setSections(sections.toArray(new SectionedAdapter.Section[sections.size()]));
    fieldAdapter.setItems(items);

    showContent();
    bindProfile(profile);
  }

  /**
   * Ids other than the two handled here are ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.my_profile_image:
        actionListener.onProfileImageClicked();
        break;
      case R.id.profile_add_field:
        actionListener.onAddFieldClicked();
        break;
    }
  }

  public interface ProfileActionListener {
    void onPhoneClicked(PhoneNumber contact);

    void onNameClicked();

    void onEmailClicked(Email email);

    void onProfileImageClicked();

    void onAddFieldClicked();
  }

  /**
   * Maps verification progress and success to validated true, and errors to false, on the given
   * email item.
   */
  private static class ProfileItemCallback implements ProgressCallback {

    private final ProfileAdapter fieldAdapter;
    private final ProfileItem.EmailItem item;

    private ProfileItemCallback(ProfileAdapter fieldAdapter, ProfileItem.EmailItem item) {
      this.fieldAdapter = fieldAdapter;
      this.item = item;
    }

    @Override
    public void onProgress() {
      fieldAdapter.setValidated(item, true);
    }

    @Override
    public void onError() {
      fieldAdapter.setValidated(item, false);
    }

    @Override
    public void onSuccess() {
      fieldAdapter.setValidated(item, true);
    }
  }

  /**
   * An inner class, not static, so it reads actionListener and fieldAdapter from the enclosing
   * view each time it runs.
   */
  private class ProfileItemListener implements ProfileItem.ItemActions {

    private final Context context;

    ProfileItemListener(Context context) {
      this.context = context;
    }

    @Override
    public void onNameClicked() {
      actionListener.onNameClicked();
    }

    @Override
    public void onVerifyEmailClicked(ProfileItem.EmailItem item) {
      ProfileItemCallback callback = new ProfileItemCallback(fieldAdapter, item);

      String email = item.getEmail().getAddress();
      // A null or empty address sends no request, so the item's validated state stays unchanged.
      if (!TextUtils.isEmpty(email)) {
        AppController.verifyEmail(context, email, callback);
      }
    }

    @Override
    public void onPhoneClicked(PhoneNumber phone) {
      actionListener.onPhoneClicked(phone);
    }

    @Override
    public void onEmailClicked(Email email) {
      actionListener.onEmailClicked(email);
    }
  }
}
