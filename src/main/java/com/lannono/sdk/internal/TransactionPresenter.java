/*
 * Drives PIN entry for approving a Transaction. Once the PIN is entered, it submits the collected
 * environmental samples. It then passes the transaction, certificate, certificate hash, host name
 * and PIN to the RequestLauncher, with itself as the TransactionView. Most view callbacks post a
 * prebuilt runnable or lambda to the current Activity's UI thread and do nothing when there is no
 * current Activity. Each of those ends the request with onRequestFinished before telling the
 * TransactionListener or progress listener.
 */
package com.lannono.sdk.internal;

import android.app.Activity;
import android.os.Handler;

import app.ids.StringRes2;

import com.lannono.core.AppCore;
import com.lannono.core.ui.fragment.dialog.ProgressIndicator;
import com.lannono.core.util.CreatorUtil;

public final class TransactionPresenter extends SecurePinPresenter implements TaskRunner.TransactionView
{
  private DeviceRunnable deviceRunnable;
  private LoggingRunnable loggingRunnable;
  private SessionRunnable sessionRunnable;
  private SiteRunnable siteRunnable;
  private static String className = "com.lannono.sdk.internal.TGxqu3Tu1qCef";
  /**
   * Samples are submitted when the PIN is entered. They are reset after the error path
   * (SessionRunnable), on closeFlow and in getApiErrorHandler.
   */
  private final EnvironmentalDataManager callsignSession;
  private final String certHash;
  private final String certHostName;
  private final byte[] certificate;
  private final RequestLauncher requestLauncher;
  private final Transaction transaction;
  private final Handler uiHandler;
  
  /**
   * The progressListener given to the constructor must implement this interface, or
   * getTransactionListener throws ClassCastException.
   */
  interface TransactionListener extends ProgressListener
  {
    /** The backend took the denial or the fraud report. */
    void onTransactionDenied();
    
    /** The backend took the approval. */
    void onTransactionApproved();
  }
  
  /**
   * Approval path, posted by onApproved: ends the request, calls getSettings, then reports
   * approval.
   */
  final class DeviceRunnable implements Runnable {
    private TransactionPresenter outer = TransactionPresenter.this;

    @Override
    public final void run() {
      outer.onRequestFinished();
      SecurePinPresenter.getSettings();
      outer.getTransactionListener().onTransactionApproved();
    }
  }
  
  /**
   * Error path, posted by hideLoading: resets the environmental session first, then ends the
   * request and shows the transaction error title and text.
   */
  final class SessionRunnable implements Runnable {
    private TransactionPresenter outer = TransactionPresenter.this;

    @Override
    public final void run() {
      outer.callsignSession.reset();
      outer.onRequestFinished();
      SecurePinPresenter.getSettings();
      outer.progressListener.showMessage(StringRes2.transaction_error_title, StringRes2.transaction_error);
    }
  }
  
  /**
   * Retry path, posted by onRetry: ends the request and calls resetPinEntry, leaving the flow open
   * for another PIN.
   */
  final class LoggingRunnable implements Runnable {
    private TransactionPresenter outer = TransactionPresenter.this;

    @Override
    public final void run() {
      outer.onRequestFinished();
      SecurePinPresenter.getSettings();
      outer.resetPinEntry();
    }
  }
  
  /**
   * One shared instance: showMessage sets the site just before posting, so run reads whichever
   * value was set last.
   */
  final class SiteRunnable implements Runnable {
    private String site;
    private TransactionPresenter outer = TransactionPresenter.this;

    public final void setSite(String site) {
      this.site = site;
    }

    @Override
    public final void run() {
      outer.loadSite(this.site);
    }
  }
  
  /**
   * The runnables are built once here and reused by every callback; the certificate array is kept
   * as given.
   */
  public TransactionPresenter(final SecurePinPresenter.Host pinListener, final PinEntryView pinEntryView, final ProgressListener progressListener, final EnvironmentalDataManager callsignSession, final Transaction transaction, final String certHash, final String certHostName, final byte[] certificate, final ScreenCaptureGuard secure, final RequestLauncher requestLauncher) {
    super(pinListener, pinEntryView, progressListener, secure);
    this.deviceRunnable = new DeviceRunnable();
    this.sessionRunnable = new SessionRunnable();
    this.loggingRunnable = new LoggingRunnable();
    this.siteRunnable = new SiteRunnable();
    this.uiHandler = CreatorUtil.createUiHandler();
    this.requestLauncher = requestLauncher;
    this.callsignSession = callsignSession;
    this.transaction = transaction;
    this.certHash = certHash;
    this.certHostName = certHostName;
    this.certificate = certificate;
  }
  
  private static void hideTransactionProgress()
  {
    ProgressIndicator.Factory.getInstance().hide("TRANSACTION");
  }
  
  private void launchRequest(String hash, char[] pin)
  {
    requestLauncher.startTransaction(this, transaction, certificate, hash, certHostName, pin);
  }
  
  /**
   * Samples are submitted before the request launches, and the hash sent is always the one stored
   * at construction.
   */
  protected final void onPinEntered(char[] pin)
  {
    callsignSession.submitSamples();
    SecurePinPresenter.isAppUsingCallsignSdk();
    launchRequest(certHash, pin);
  }
  
  public final ProgressListener getPinView()
  {
    return getTransactionListener();
  }
  
  /**
   * Despite its name, this posts SessionRunnable, so the user sees the transaction error message.
   */
  public final void hideLoading()
  {
    Activity activity = AppCore.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(sessionRunnable);
    }
  }
  
  protected final void onRequestStarted()
  {
    super.onRequestStarted();
  }
  
  /**
   * Only resets the environmental session and leaves the request and UI untouched.
   */
  final void getApiErrorHandler()
  {
    callsignSession.reset();
  }
  
  /** The request is over (TaskRunner): the transaction's progress goes. */
  public final void showLoading()
  {
    // Posts through uiHandler rather than the current Activity, so the "TRANSACTION" progress is
    // hidden even when no Activity is current.
    uiHandler.post(() -> hideTransactionProgress());
  }
  
  /**
   * Fraud reports share the denial path, so the listener gets onTransactionDenied.
   */
  public final void onReportFraud()
  {
    onDenied();
  }
  
  public final void onDenied()
  {
    Activity activity = AppCore.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> {
        onRequestFinished();
        getTransactionListener().onTransactionDenied();
      });
    }
  }
  
  public final void onRetry()
  {
    Activity activity = AppCore.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(loggingRunnable);
    }
  }
  
  /**
   * Runs on the calling thread, unlike the posted outcomes, and ends the request before the parent
   * shows its error.
   */
  public final void showGenericError()
  {
    onRequestFinished();
    super.showGenericError();
  }
  
  protected final boolean getProfileId()
  {
    return true;
  }
  
  /**
   * The parent closes the flow before the environmental session is reset.
   */
  public final void closeFlow()
  {
    super.closeFlow();
    callsignSession.reset();
  }
  
  public final TransactionListener getTransactionListener()
  {
    return (TransactionListener)progressListener;
  }
  
  public final void onClosed()
  {
    progressListener.onProgressFinished();
  }
  
  public final void onApproved()
  {
    Activity activity = AppCore.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(deviceRunnable);
    }
  }
  
  /**
   * Ends the request and hands the site string to the progress listener as an error message.
   */
  private void loadSite(String site)
  {
    onRequestFinished();
    SecurePinPresenter.getSettings();
    progressListener.onErrorMessage(site);
  }
  
  /**
   * A description naming the authority is added only when the transaction has one; it is formatted
   * from transaction_pin_message_from with authority.getDescription().
   */
  protected final RequestBuilder buildRequest()
  {
    RequestBuilder requestBuilder = new RequestBuilder(4).setMessage(StringRes2.transaction_pin_message).setEnabled(true).build();
    PaymentDetails authority = transaction.getAuthority();
    if (authority != null) {
      requestBuilder.setDescription(AppCore.getContext().getString(StringRes2.transaction_pin_message_from, authority.getDescription()));
    }
    return requestBuilder;
  }
  
  public final void showMessage(String site)
  {
    Activity activity = AppCore.getCurrentActivity();
    if (activity != null)
    {
      siteRunnable.setSite(site);
      activity.runOnUiThread(siteRunnable);
    }
  }
  
  public final void cancelRequest()
  {
    requestLauncher.cancel();
  }
}
