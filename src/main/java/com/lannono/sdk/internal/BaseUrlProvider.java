package com.lannono.sdk.internal;

/**
 * Supplies a value read from the SDK configuration; it fails with a {@link ConfigException}
 * when the configuration cannot give it.
 */
public interface BaseUrlProvider {

    String getBaseUrl() throws ConfigException;

    class ConfigException extends Exception {

        public ConfigException(String message) {
            super(message);
        }
    }
}
