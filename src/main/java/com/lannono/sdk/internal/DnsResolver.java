package com.lannono.sdk.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class DnsResolver implements Dns {
    private static final String TAG = "com.lannono.sdk.internal.IUNZYwQBbjmgnG9";

    private final DnsLookupRunnable runnable;

    public DnsResolver(DnsLookupRunnable dnsLookupRunnable) {
        this.runnable = dnsLookupRunnable;
    }

    @Override // okhttp3.Dns
    public final synchronized List<InetAddress> lookup(String hostname) throws UnknownHostException {
        this.runnable.setHostname(hostname);
        Thread thread = new Thread(this.runnable);
        thread.start();
        List<InetAddress> list = null;
        try {
            thread.join(5000L);
            list = this.runnable.getAddresses();
        } catch (InterruptedException e) {
        }
        if (list == null) {
            if (this.runnable.getLookupException() != null) {
                throw this.runnable.getLookupException();
            }
            throw new UnknownHostException("Timed out while trying to resolve host \"" + hostname + "\"");
        }
        return list;
    }
}
