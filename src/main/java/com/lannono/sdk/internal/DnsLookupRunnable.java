/*
 * Resolves a host name with OkHttp's Dns.SYSTEM when run, and keeps either the returned address
 * list or the UnknownHostException. setHostname must be called before run, because it is also what
 * assigns the resolver.
 */
package com.lannono.sdk.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves a host name with the system DNS, keeping either the addresses or the failure.
 */
public final class DnsLookupRunnable implements Runnable {

    private Dns dns;
    private String hostname;
    private List<InetAddress> addresses;
    private UnknownHostException lookupException;

    public final void setHostname(String hostname) {
        this.hostname = hostname;
        this.dns = Dns.SYSTEM;
    }


    public final synchronized List<InetAddress> getAddresses() {
        return this.addresses;
    }

    public final UnknownHostException getLookupException() {
        return this.lookupException;
    }

    @Override
    public final void run() {
        try {
            // Clearing the old failure first leaves it null after a successful rerun; a failed run
            // keeps any addresses from an earlier run.
            this.lookupException = null;
            this.addresses = dns.lookup(hostname);
        } catch (UnknownHostException e) {
            this.lookupException = e;
        }

    }

}
