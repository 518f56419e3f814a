package com.lannono.sdk.internal;

import io.reactivex.Observable;

import com.lannono.core.network.model.DomainList;

import java.util.List;

/**
 * A source of the domain lists (the remote domain config or the local database).
 */
public interface DomainListApi {
    Observable<List<DomainList>> getDomainLists();
}
