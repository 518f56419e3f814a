package com.lannono.sdk.internal;

import c.a.e0.n;

import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainListEntry;
import com.lannono.sdk.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

public final class DomainListMapper implements n {

    private static List<CountryCode> toCountryCodes(List<DomainList> domainList) {
        ArrayList<CountryCode> optionList = new ArrayList<>();
        if (domainList != null && !domainList.isEmpty()) {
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
    public final Object apply(Object domainList) throws Exception {
        return toCountryCodes((List) domainList);
    }
}
