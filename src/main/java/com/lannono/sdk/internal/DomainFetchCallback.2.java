package com.lannono.sdk.internal;

import com.lannono.sdk.model.SignedData;

/**
 * <p>
 * The implementation for {@link DomainRetriever.Listener} callback, forwarding the result
 * to the profile view.
 * </p>
 *
 */
public class DomainFetchCallback implements DomainRetriever.Listener {

    private static final String TAG = "com.lannono.sdk.internal.aqbupbkwf";

    private final char[] key;
    private final ProfileView view;
    private final SignedData signedData;

    public DomainFetchCallback(
            final SignedData data,
            char[] arrayOfChars,
            ProfileView profileView
    ) {

        this.key = arrayOfChars;
        this.view = profileView;
        this.signedData = data;
    }

    @Override
    public void onError(final String s) {

        final String error = "error retrieving domains. Error message: ";

        String.valueOf(error).concat(String.valueOf(s));

        this.view.onDomainsError(s);
    }

    @Override
    public void onSuccess() {

        this.view.onDomainsRetrieved(this.signedData, this.key);
    }
}
