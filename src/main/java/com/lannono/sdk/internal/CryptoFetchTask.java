/*
 * Builds an app-init request body on a background thread and then sends it from the main thread.
 * doInBackground asks the crypto library's AppInitClient for a body made from the init data,
 * device build fields and the root-check result. onPostExecute hands that string to
 * sendInitRequest. sendInitRequest reflectively calls a method on the injected service object with
 * the body and the headers from CertHashChecker, then enqueues the returned Retrofit Call with an
 * InitResponseCallback. An empty body, including the one produced when body creation throws
 * GeneralSecurityException, ends in callback.onFailure without any request.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.lannono.core.util.integrity.RootCheck;
import com.lannono.cryptolib.CryptoLibrary;

import java.security.GeneralSecurityException;
import java.util.Map;

import retrofit2.Call;

public class CryptoFetchTask extends AsyncTask {
  private static final String TAG = CryptoFetchTask.class.getCanonicalName();

  private final CryptoLibrary cryptoLibrary;
  // Content in this case will be ApplicationContext
  @SuppressLint("StaticFieldLeak") private final Context context;
  private final String initData;
  private final SecureRequestLauncher.ResultCallback callback;
  private final ErrorHandler errorHandler;
  private final Object service;
  private final RootCheck rootCheck;

  private CryptoFetchTask(CryptoLibrary cryptoLibrary, Context context, SecureRequestLauncher.ResultCallback callback, String initData,
      Object service, ErrorHandler errorHandler, CertHashChecker certHashChecker, RootCheck rootCheck) {
    this.cryptoLibrary = cryptoLibrary;
    this.context = context; // application context
    this.initData = initData;
    this.callback = callback;
    this.errorHandler = errorHandler;
    this.service = service;
    this.rootCheck = rootCheck;
  }

  /**
   * Must be called on the main thread, as AsyncTask.execute requires; each call creates a fresh
   * task because an AsyncTask instance can execute only once.
   */
  public static void start(CryptoLibrary cryptoLibrary, Context context, SecureRequestLauncher.ResultCallback callback,
      String initData, Object service, ErrorHandler errorHandler, CertHashChecker certHashChecker, RootCheck rootCheck) {
    new CryptoFetchTask(cryptoLibrary, context.getApplicationContext(), callback, initData, service,
        errorHandler, certHashChecker, rootCheck).execute();
  }

  private void sendInitRequest(String body) {
    try {
      super.onPostExecute(body);

      // sanity check
      if (TextUtils.isEmpty(body)) {
        // Reached when createBody threw and buildBody fell back to the empty string, and also when
        // the library returned an empty or null body.
        callback.onFailure();
        return;
      }

      Object target = service;
      Map<String, String> headers = CertHashChecker.buildHeaders();
      Call call;
      try {
        // The arguments follow the order of the looked-up parameter types, String then Map.
        Object[] args = new Object[2];
        args[1] = headers;
        args[0] = body;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        call = (Call) ((Class) ReflectiveBootstrap.resolve((char) (fraction > 0.0F ? 1
            : fraction == 0.0F ? 0 : -1),
            141 - (ViewConfiguration.getPressedStateDuration() >> 16),
            41 - (ViewConfiguration.getScrollBarSize() >> 8)))
            .getMethod("getSharedPreferences", String.class, Map.class).invoke(target, args);
      }
      catch (Throwable e) {
        // Method.invoke wraps anything the target throws in an InvocationTargetException;
        // rethrowing the cause surfaces the service's own exception rather than the wrapper.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }

      call.enqueue(new InitResponseCallback(cryptoLibrary, callback, errorHandler));
    }
    catch (Throwable t) {
      // Rethrows unchecked, so a failure here propagates out of onPostExecute on the main thread
      // instead of being reported through callback.
      throw sneakyThrow(t);
    }
  }

  /**
   * On GeneralSecurityException the default empty string is returned, which sendInitRequest turns
   * into callback.onFailure.
   */
  private String buildBody() {

    String signature = "";
    try {
      signature = createBody(cryptoLibrary, context, initData);
    }
    catch (GeneralSecurityException e) {
      new StringBuilder("could not generate body for init request: ").append(e.getMessage()).toString();
    }

    return signature;
  }

  private String createBody(CryptoLibrary cryptoLibrary, Context context, String initData)
      throws GeneralSecurityException {
    AppInitClient bodyBuilder = cryptoLibrary.getAppInitClient();

    // The last argument is true whenever rootCheck.isRooted() returns any nonzero value.
    return bodyBuilder.appInit(context, initData,
        "Android", Build.VERSION.RELEASE,
        Build.MANUFACTURER, Build.DEVICE, Build.MODEL,
        Build.VERSION.INCREMENTAL, rootCheck.isRooted() != 0);
  }

  /**
   * Runs off the main thread so the crypto work stays out of the UI thread; the returned body is
   * delivered to onPostExecute.
   */
  @Override protected Object doInBackground(Object[] objects) {
    return buildBody();
  }

  @Override protected void onPostExecute(Object result) {
    sendInitRequest((String) result);
  }

  // lets checked exceptions from the reflective call pass without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, and T is inferred as RuntimeException at each call
    // site, so no throws clause is required; the RuntimeException return type lets callers write
    // throw sneakyThrow(t).
    throw (T) thrown;
  }
}
