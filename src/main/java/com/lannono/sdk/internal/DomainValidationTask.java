/*
 * Saves a domain configuration of fields, lists and an option on a worker thread and reports the
 * outcome to a DomainFetchCallback.Listener. doInBackground runs DomainValidator.saveDomainConfig,
 * and onPostExecute passes its Boolean to onResult on the main thread.
 */
package com.lannono.sdk.internal;

import android.os.AsyncTask;

import com.lannono.core.network.model.DomainField;
import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainOption;

import java.util.ArrayList;

public final class DomainValidationTask extends AsyncTask<Void, Void, Boolean> {
    private final ArrayList<DomainField> fields;
    private final ArrayList<DomainList> lists;
    private final DomainOption option;
    private final DomainFetchCallback.Listener callback;

    /**
     * Private, so every task comes from start, which creates a new instance each time because an
     * AsyncTask can be executed only once.
     */
    private DomainValidationTask(final ArrayList<DomainField> fields, final ArrayList<DomainList> lists,
                                 final DomainOption option, final DomainFetchCallback.Listener callback) {
        this.callback = callback;
        this.fields = fields;
        this.lists = lists;
        this.option = option;
    }

    /**
     * AsyncTask.execute must be called from the main thread, so start must be called from it too.
     */
    static public void start(final ArrayList<DomainField> fields, final ArrayList<DomainList> lists,
                             final DomainOption option, final DomainFetchCallback.Listener callback) {

        new DomainValidationTask(fields, lists, option, callback).execute();
    }

    private Boolean validate() {
        return DomainValidator.saveDomainConfig(this.fields, this.lists, this.option);
    }

    private void onResult(final Boolean domainIsValid) {
        // With no listener the configuration is still saved; only the report is dropped.
        if (this.callback == null) {
            return;
        }

        if (domainIsValid) {
            this.callback.onSuccess();
        } else {
            // A failure carries no detail, so the listener receives null as the error.
            this.callback.onError(null);
        }
    }

    @Override
    protected final Boolean doInBackground(final Void... params) {
        return validate();
    }

    @Override
    protected final void onPostExecute(final Boolean aBoolean) {
        this.onResult(aBoolean);
    }
}
