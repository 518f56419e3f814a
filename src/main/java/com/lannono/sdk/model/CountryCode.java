package com.lannono.sdk.model;

/**
 * A country that a phone number can belong to: its dialling prefix, its ISO 3166 code and its name, as the
 * backend's country domain list gives them.
 */
public class CountryCode {
    private final String prefix;
    private final String iso;
    private final String name;

    public CountryCode(String prefix, String iso, String name) {
        this.prefix = prefix;
        this.iso = iso;
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
