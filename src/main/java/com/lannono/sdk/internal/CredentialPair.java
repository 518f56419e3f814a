/*
 * Holder for two strings that are set once in the constructor and then only read through getters,
 * since there are no setters.
 */
package com.lannono.sdk.internal;

public class CredentialPair {
    private String first;
    private String second;

    public CredentialPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

}
