/*
 * Receives the loaded country-code list from the stream and passes it straight to the callback's
 * onCountriesLoaded.
 */
package com.lannono.sdk.internal;

import app.callbacks.CountryListCallback;

import io.reactivex.functions.Consumer;

import com.lannono.sdk.model.CountryCode;

import java.util.List;

final class CountryCodesHandler implements Consumer {

    private CountryListCallback callback;

    CountryCodesHandler(CountryListCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the loaded country codes to the callback.
     */
    private void handleCountries(List<CountryCode> countries) {
        callback.onCountriesLoaded(countries);
    }

    @Override
    public final void accept(Object codes) throws Exception {
        // This is a raw cast, so the element type is not checked here. A list of other objects
        // would only fail once the callback reads its elements as CountryCode.
        handleCountries((List) codes);
    }
}
