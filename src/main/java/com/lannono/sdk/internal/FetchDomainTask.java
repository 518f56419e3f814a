/*
 * Looks up a domain field by name off the main thread and hands the result to a consumer on the
 * main thread, using Android's AsyncTask. fetch is the only way in. It builds a fresh task for
 * each call, because an AsyncTask instance can run only once.
 */
package com.lannono.sdk.internal;

import android.os.AsyncTask;

import com.lannono.core.network.model.DomainField;

public final class FetchDomainTask extends AsyncTask<Void, Void, DomainField> {

    private final String domainName;
    private final ResultConsumer<DomainField> resultConsumer;

    private FetchDomainTask(String domainName, ResultConsumer<DomainField> resultConsumer) {
        this.domainName = domainName;
        this.resultConsumer = resultConsumer;
    }
    
    private DomainField fetchDomain() {
        return DomainValidator.getFieldById(domainName);
    }
    
    private void deliver(DomainField field) {
        resultConsumer.accept(field);
    }

    public static void fetch(String domainName, ResultConsumer<DomainField> resultConsumer) {
        new FetchDomainTask(domainName, resultConsumer).execute();
    }

    @Override
    protected final DomainField doInBackground(Void... ignored) {
        return fetchDomain();
    }

    @Override
    protected final void onPostExecute(DomainField result) {
        // Runs on the main thread after doInBackground returns, and passes its result on
        // unchanged.
        deliver(result);
    }
}
