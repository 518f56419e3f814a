package com.lannono.sdk.internal;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.lannono.core.network.model.DomainList;
import com.lannono.core.util.RxSchedulers;
import com.lannono.sdk.model.CountryCode;

import java.util.List;

/**
 * Serves the country codes from the domain lists: the local database first when the domain data was
 * stored, else (or when it holds nothing) the backend's domain config.
 */
public class DomainsRepositoryImpl {
    private final DomainListApi localRepository;
    private final DomainListApi remoteRepository;
    private final DomainListener domainListener;
    private final RxSchedulers schedulers;

    public DomainsRepositoryImpl(DomainListApi localRepository, DomainListApi remoteRepository,
                                 DomainListener domainListener, RxSchedulers schedulers) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        this.domainListener = domainListener;
        this.schedulers = schedulers;
    }

    public Single<List<CountryCode>> getCountryCodes() {
        Observable<List<DomainList>> lists = domainListener.isDomainDataAvailable()
                ? Observable.concat(localRepository.getDomainLists(), remoteRepository.getDomainLists())
                : remoteRepository.getDomainLists();
        return lists.firstOrError()
                .map(new DomainListMapper())
                .subscribeOn(schedulers.io());
    }
}
