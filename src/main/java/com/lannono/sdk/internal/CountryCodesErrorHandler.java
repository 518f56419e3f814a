/*
 * Handles a failed country-code load by calling the callback's onError, which carries no details;
 * the Throwable's message is read but not passed on.
 */
package com.lannono.sdk.internal;

import app.callbacks.CountryListCallback;

import io.reactivex.functions.Consumer;

final class CountryCodesErrorHandler implements Consumer {
   private CountryListCallback callback;

   CountryCodesErrorHandler(CountryListCallback callback) {
      this.callback = callback;
   }

   private void handle(Throwable throwable) {
      String tag = CountryCodeLoader.TAG;
      throwable.getMessage();
      this.callback.onError();
   }

   @Override
   public final void accept(Object error) throws Exception {
      // The cast holds because CountryCodeLoader registers this consumer only in the error slot of
      // subscribe.
      this.handle((Throwable) error);
   }
}
