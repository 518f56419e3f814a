package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ids.IdRes;
import app.ids.LayoutRes;

import com.lannono.core.AppCore;
import com.lannono.core.helper.NetworkHelper;
import com.lannono.core.ui.widget.swipe.SwipeCardLayout;
import com.lannono.core.util.Accessibility;
import com.lannono.core.util.Log;
import com.lannono.core.util.type.BundleExtras;

/**
 * Shows one transaction as a swipe card. View events go to TransactionDetailPresenter, and card
 * results go to the host activity through TransactionDetailListener.
 */
public class TransactionDetailFragment extends Fragment
    implements View.OnClickListener, SwipeCardLayout.SwipeCardLayoutListener,
    TransactionDetailPresenter.TransactionDetailView {

  public static final String TAG = TransactionDetailFragment.class.getCanonicalName();

  private EnvironmentalDataManager environmentalDataManager;
  private TransactionDetailListener listener;
  private TransactionDetailPresenter presenter;
  private SwipeCardLayout swipeCardLayout;
  private SystemHelper systemHelper;
  private Transaction transaction;
  private View infoView;

  /**
   * Must run after initPresenter, because swipeCardLayout.init reads environmentalDataManager,
   * which is assigned there. The order holds because onCreate runs before onViewCreated.
   */
  private void initViews(View view) {
    // Find the views and set the listeners
    swipeCardLayout = (SwipeCardLayout) view.findViewById(IdRes.swipe_card_layout);
    swipeCardLayout.init(environmentalDataManager);
    swipeCardLayout.setListener(this);
    if (AppCore.isAppUsingCallsignSdk()) {
      swipeCardLayout.showCallsignPowered();
    }

    infoView = view.findViewById(IdRes.info_view);
    infoView.setOnClickListener(this);
  }

  /**
   * Create a new instance of the transaction detail fragment
   *
   * @param transaction the transaction object we need to use
   */
  public static TransactionDetailFragment newInstance(Transaction transaction) {
    TransactionDetailFragment fragment = new TransactionDetailFragment();
    Bundle bundle = new Bundle();

    // Save the transaction object which will be used for display
    bundle.putParcelable(BundleExtras.TRANSACTION_DETAIL, transaction);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Initialize the transaction detail presenter
   */
  private void initPresenter() {
    // Read later by initViews. It must be assigned before the view is created.
    environmentalDataManager = AppCore
        .getDataCollector().getEnvironmentalDataManager();
    NetworkHelper onBoardingBluePrint = new NetworkHelper(getContext());
    ApiClient transactionPresenter = new ApiClientFactory().createPinClient();
    Accessibility inactivityTimeValueFormatter = new Accessibility(
        getContext());
    systemHelper = new SystemHelper();
    presenter = new TransactionDetailPresenter(this, environmentalDataManager,
        onBoardingBluePrint, transactionPresenter, inactivityTimeValueFormatter, systemHelper);
  }

  /**
   * Notify listeners that they should proceed to step 1
   */
  @Override
  public final void notifyStep() {
    // The step number passed is always 1.
    listener.onStep(1);
  }

  /**
   * Set the transaction details in the view
   *
   * @param details the details to be set
   */
  @Override
  public final void setDetails(String details) {
    this.swipeCardLayout.setDetails(details);
  }

  /**
   * Show/reset the transaction card
   */
  @Override
  public final void showCard() {
    this.swipeCardLayout.setVisibility(View.VISIBLE);
    this.swipeCardLayout.reset();
  }

  /**
   * Show the info button
   */
  @Override
  public final void showInfoButton() {
    infoView.setVisibility(View.VISIBLE);
  }

  /**
   * Hide the transaction card
   */
  @Override
  public final void hideCard() {
    // INVISIBLE keeps the card's layout space, unlike GONE.
    this.swipeCardLayout.setVisibility(View.INVISIBLE);
  }

  /**
   * Set the name of the merchant
   *
   * @param merchant the name of this merchant
   */
  @Override
  public final void setMerchant(String merchant) {
    this.swipeCardLayout.setMerchant(merchant);
  }

  /**
   * Hides the transaction details
   */
  @Override
  public final void hideDetails() {
    this.swipeCardLayout.hideDetails();
  }

  /**
   * Load the logo from the string passed
   *
   * @param logo the logo string
   */
  @Override
  public final void loadLogo(String logo) {
    try {
      // Any exception while decoding the logo is logged, and the card keeps its current logo. A
      // null drawable is skipped the same way.
      BitmapDrawable drawable = systemHelper.loadBitmap(logo,
          getResources());
      if (drawable != null) {
        this.swipeCardLayout.setLogo(drawable);
      }
    } catch (Exception e) {
      Log.e(TAG,
          "Something went wrong when setting transaction logo", e);
    }
  }

  /**
   * Enable the info view
   */
  @Override
  public final void enableInfo() {
    infoView.setEnabled(true);
  }

  /*****************************************************
   * Public methods relevant to the activity lifecycle *
   *****************************************************/

  /**
   * Attach the activity(/listener)
   *
   * @param activity the listener/activity
   */
  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);

    // Enforce that the interface is implemented
    if (!(activity instanceof TransactionDetailListener)) {
      throw new IllegalStateException(
          "Does not implement swipe callback");
    }
    listener = (TransactionDetailListener) activity;
  }

  @Override
  public void onClick(View view) {
    // Only the info view registers this fragment as its click listener.
    if (view.getId() == IdRes.info_view) {
      presenter.onTapped();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance across configuration changes, so onCreate and initPresenter run once and
    // the presenter survives. onCreateView and onViewCreated still run again, which rebinds the
    // views and reloads the transaction.
    setRetainInstance(true);

    // Extract the transaction, if possible
    if (getArguments() != null) {
      transaction = getArguments().getParcelable(BundleExtras.TRANSACTION_DETAIL);
    }

    // Initialize the presenter
    initPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
      Bundle savedInstanceState) {

    // Create the view and return it
    return inflater.inflate(LayoutRes.fragment_transaction_detail, parent, false);
  }

  /**
   * Info click is handled by the presenter
   */
  @Override
  public void onInfoClicked() {
    presenter.onInfoClicked();
  }

  /**
   * Pause the presenter
   */
  @Override
  public void onPause() {
    // The presenter pauses before super.onPause and resumes after super.onResume, mirroring each
    // other.
    presenter.onPause();
    super.onPause();
  }

  /**
   * Resume the presenter
   */
  @Override
  public void onResume() {
    super.onResume();
    presenter.onResume();
  }

  /**
   * Swipe complete event is handled by the presenter
   */
  @Override
  public void onSwipeComplete() {
    presenter.onSwipeComplete();
  }

  /**
   * Swipe not finished event handled by the presenter
   */
  @Override
  public void onSwipeNotFinished() {
    presenter.onSwipeNotFinished();
  }

  /**
   * When user touches screen presenter is notified
   */
  @Override
  public void onTouchedDown() {
    presenter.onTouchDown();
  }

  /**
   * Initialize the views once they have been created
   *
   * @param view the newly initialized view
   * @param savedInstanceState the instance state for savedInstanceState
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // init the views, load the transaction
    initViews(view);
    // Must follow initViews, because the presenter calls back into setters that use
    // swipeCardLayout and infoView.
    presenter.loadTransaction(transaction);
  }

  /**
   * Reset the presenter
   */
  public final void reset() {
    presenter.reset();
  }

  /**
   * hide the info button
   */
  @Override
  public final void hideInfoButton() {
    infoView.setVisibility(View.INVISIBLE);
  }

  /**
   * Notify the listeners that info is requested
   */
  @Override
  public final void onInfoRequested() {
    listener.onInfoRequested();
  }

  /**
   * set the logo from the string passed
   *
   * @param logo the logo string
   */
  @Override
  public final void setLogo(String logo) {
    swipeCardLayout.setLogo(logo);
  }

  /**
   * Show the info dialog
   */
  @Override
  public final void showInfoDialog() {
    // Uses the child fragment manager, so the sheet is tied to this fragment rather than to the
    // activity.
    new BottomSheetFragment().show(getChildFragmentManager(), BottomSheetFragment.TAG);
  }

  /**
   * Notify listeners that log is requested
   */
  @Override
  public final void onLogRequested() {
    listener.onLogRequested();
  }

  /**
   * set the transaction description
   *
   * @param description the description to be set
   */
  @Override
  public final void setDescription(String description) {
    swipeCardLayout.setDescription(description);
  }

  /**
   * disable the info view
   */
  @Override
  public final void disableInfo() {
    infoView.setEnabled(false);
  }

  public interface TransactionDetailListener {

    void onInfoRequested();

    void onLogRequested();

    void onStep(int i);
  }
}
