/*
 * Fetches the domain configuration from GeneralService and turns each emission into a list of
 * DomainList. Before mapping, each emission is passed to DomainValidator.saveDomainConfig, and the
 * listener is told that domain data is available. Nothing happens until a caller subscribes to the
 * returned Observable.
 */
package com.lannono.sdk.internal;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.service.GeneralService;
import com.lannono.core.util.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DomainListRepository implements DomainListApi {
    private final GeneralService service;
    private DomainListener listener;
    private RxSchedulers schedulers;

    public DomainListRepository(final GeneralService service, final DomainListener domainListener, RxSchedulers schedulers) {
        this.service = service;
        this.listener = domainListener;
        this.schedulers = schedulers;
    }

    @Override
    public Observable<List<DomainList>> getDomainLists() {
        // With no observeOn, the fetch, the save and the mapping all run on the io scheduler. The
        // save comes before the map, so the listener is notified even when the list is empty.
        return this.service.getDomainsObservable().subscribeOn(schedulers.io())
                .doOnNext(new DomainListSaver(this.listener)).map(new DomainListMapper());
    }

    static class DomainListMapper implements Function<DomainConfig, List<DomainList>> {

        public List<DomainList> toDomainLists(final DomainConfig domainConfig) {
            // A null list maps to a new empty list; otherwise the list is returned as the config
            // gives it.
            final ArrayList<DomainList> domainLists = domainConfig.getDomainLists();
            if (domainLists != null) {
                return domainLists;
            } else {
                return new ArrayList<DomainList>();
            }
        }

        @Override
        public List<DomainList> apply(final DomainConfig domainConfig) throws Exception {
            return toDomainLists(domainConfig);
        }
    }

    public static class DomainListSaver implements Consumer<DomainConfig> {
        private DomainListener listener;

        DomainListSaver(final DomainListener listener) {
            this.listener = listener;
        }

        public void save(final DomainConfig domainConfig) {
            // Receives the raw config, so the lists passed here may still be null.
            DomainValidator.saveDomainConfig(domainConfig.getDomainFields(), domainConfig.getDomainLists(), domainConfig.getDomainOption());
            // The flag is set only after the save returns. If the save throws, doOnNext turns that
            // into onError and the flag is not set.
            this.listener.setDomainDataAvailable(true);
        }

        @Override
        public void accept(final DomainConfig domainConfig) throws Exception {
            save(domainConfig);
        }
    }
}
