/*
 * Converts a list of domain lists into country codes as an RxJava Function. Only the first list's
 * entries are read, and each entry becomes one CountryCode built from its additional data, field
 * and value. A null or empty input, or a first list whose values are null or empty, yields an
 * empty list rather than null.
 */
package com.lannono.sdk.internal;

import io.reactivex.functions.Function;

import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainListEntry;
import com.lannono.sdk.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

public final class DomainListMapper implements Function<List<DomainList>, List<CountryCode>> {

    private static List<CountryCode> toCountryCodes(List<DomainList> domainList) {
        ArrayList<CountryCode> optionList = new ArrayList<>();
        if (domainList != null && !domainList.isEmpty()) {
            // Lists after index 0 are ignored: an input of three DomainLists whose first holds two
            // entries gives two CountryCodes.
            List<DomainListEntry> values = domainList.get(0).getValues();
            if (values != null && !values.isEmpty()) {
                for (DomainListEntry domainListEntry : values) {
                    optionList.add(new CountryCode(domainListEntry.getAdditionalData(), domainListEntry.getField(), domainListEntry.getValue()));
                }
            }
        }

        return optionList;
    }

    @Override
    public final List<CountryCode> apply(List<DomainList> domainList) throws Exception {
        return toCountryCodes(domainList);
    }
}
