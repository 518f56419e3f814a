/*
 * Handles the response to a PIN-verification request. After the base class processes it, an object
 * built reflectively from the AppIdHolder and the PIN decodes the snapshot string, and the
 * resulting Bundle goes to listener.onSuccess. Every outcome wipes the PIN buffer, including
 * transport failures and error responses. HTTP 419 reports onCancel, and other errors report
 * onFailure.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.security.GeneralSecurityException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public final class PinVerifyCallback extends StringResponseCallback {
  private static final String TAG = "com.lannono.sdk.internal.kDqwVXPewouJ";

  private final ReflectiveApiClient.ChangePinListener listener;
  private final AppIdHolder appIdHolder;
  /**
   * Not final because each outcome replaces it with the result of CharArrayUtils.wipe.
   */
  private char[] pin;

  public PinVerifyCallback(ReflectiveApiClient.ChangePinListener pinListener, char[] pin, AppIdHolder appIdHolder,
      HashVerifier hashVerifier, ErrorHandler errorHandler) {
    super(errorHandler, hashVerifier);
    this.listener = pinListener;
    this.appIdHolder = appIdHolder;
    this.pin = pin;
  }

  @Override public final void handleResponse(String snapshotString, Headers headers, int code) {
    try {
      super.handleResponse(snapshotString, headers, code);

      try {
        // create the snapshot decoder from the app id holder and the PIN
        Object decoder;
        try {
          Object[] args = new Object[2];
          args[1] = pin;
          args[0] = appIdHolder;
          decoder = ((Class) ReflectiveBootstrap.resolve((char) (View.getDefaultSize(0, 0) + 58179),
              AndroidCharacter.getMirror('0') - 15, 41 - TextUtils.indexOf("", "", 0, 0)))
              .getDeclaredConstructor(AppIdHolder.class, char[].class).newInstance(args);
        }
        catch (Throwable e) {
          // Unwrapping the InvocationTargetException lets a GeneralSecurityException from the
          // constructor reach the catch below.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }

        Bundle snapshot;
        try {
          Object[] args = {snapshotString};
          snapshot = (Bundle) ((Class) ReflectiveBootstrap.resolve((char) (58179
              - ExpandableListView.getPackedPositionGroup(0L)),
              (ViewConfiguration.getTouchSlop() >> 8) + 33, Color.blue(0) + 41))
              .getMethod("AppCore", String.class).invoke(decoder, args);
        }
        catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }

        // we need to clear the internal PIN buffer
        clearPin();

        // The PIN is wiped before the listener runs, and the finally block wipes again on every
        // path.
        listener.onSuccess(snapshot);
      }
      catch (GeneralSecurityException e) {
        e.getMessage();
        listener.onFailure();
        return;
      }
      finally {
        clearPin();
      }
    }
    catch (Throwable t) {
      // Any other exception leaves unchecked, after the finally block has already wiped the PIN.
      throw sneakyThrow(t);
    }
  }

  @Override public final void onSuccess(String body, Headers headers, int code) {
    handleResponse((String) body, headers, code);
  }

  @Override public final void onFailure(Call<String> call, Throwable t) {
    super.onFailure(call, t);
    clearPin();
    listener.onFailure();
  }

  @Override public final void onErrorResponse(ResponseBody body, Headers headers, int code) {
    clearPin();
    // 419 is treated as a cancel and skips the base error handling.
    if (code == 419) {
      listener.onCancel();
    }
    else {
      super.onErrorResponse(body, headers, code);
      listener.onFailure();
    }
  }

  private void clearPin() {
    pin = CharArrayUtils.wipe(pin);
  }

  // lets checked exceptions from the reflective calls pass without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
