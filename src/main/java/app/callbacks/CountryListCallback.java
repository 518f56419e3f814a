package app.callbacks;

import com.lannono.sdk.model.CountryCode;

import java.util.List;

public interface CountryListCallback {

    void onCountriesLoaded(List<CountryCode> phoneCodes);
    void onError();

}
