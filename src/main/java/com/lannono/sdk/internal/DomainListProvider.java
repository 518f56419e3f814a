package com.lannono.sdk.internal;

import c.a.e0.o;
import c.a.m;

import com.lannono.core.network.model.DomainList;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Emits the domain lists only when they are present and not empty.
 */
public class DomainListProvider implements DomainListApi {
    @Override
    public m<List<DomainList>> getDomainLists() {
        return m.fromCallable(new Callable<List<DomainList>>() {
            @Override
            public List<DomainList> call() throws Exception {
                return loadDomains();
            }

            public List<DomainList> loadDomains() {
                return DomainValidator.loadDomainLists();
            }
        }).filter(new o<List<DomainList>>() {
            @Override
            public boolean test(List<DomainList> domainLists) throws Exception {
                return isNotEmpty(domainLists);
            }

            public boolean isNotEmpty(List<DomainList> domainLists) {
                return domainLists != null && !domainLists.isEmpty();
            }
        });
    }
}
