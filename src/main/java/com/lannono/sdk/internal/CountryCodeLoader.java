/*
 * Loads the country codes from the domains repository and delivers them on the UI scheduler. A
 * list goes to CountryCodesHandler and an error goes to CountryCodesErrorHandler, and both wrap
 * the same callback.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;

import app.callbacks.CountryListCallback;

import com.lannono.core.util.RxSchedulers;

public class CountryCodeLoader {
   static final String TAG = "";
   private final DomainsRepositoryImpl repository;
   private final RxSchedulers schedulers;

   public CountryCodeLoader(DomainsRepositoryImpl repository, RxSchedulers rxSchedulers) {
      this.repository = repository;
      this.schedulers = rxSchedulers;
   }

   /**
    * The Disposable returned by subscribe is not kept, so this load cannot be cancelled from here.
    * That is why the ignored-result lint check is suppressed.
    */
   @SuppressLint({"CheckResult"})
   public final void getCountries(CountryListCallback callback) {
      (this.repository.getCountryCodes().observeOn(this.schedulers.ui())).subscribe(new CountryCodesHandler(callback), new CountryCodesErrorHandler(callback));
   }
}
