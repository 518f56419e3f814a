/*
 * Supplies the domain lists from DomainValidator as a cold Observable that emits them only when
 * the list holds at least one entry. Otherwise it completes without emitting anything.
 */
package com.lannono.sdk.internal;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import com.lannono.core.network.model.DomainList;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Emits the domain lists only when they are present and not empty.
 */
public class DomainListProvider implements DomainListApi {
    @Override
    public Observable<List<DomainList>> getDomainLists() {
        // The lookup runs only when a subscriber arrives, and again for each new subscription, not
        // when getDomainLists is called.
        return Observable.fromCallable(new Callable<List<DomainList>>() {
            @Override
            public List<DomainList> call() throws Exception {
                return loadDomains();
            }

            public List<DomainList> loadDomains() {
                return DomainValidator.getDomainLists();
            }
        }).filter(new Predicate<List<DomainList>>() {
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
