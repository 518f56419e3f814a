package com.lannono.sdk.model;

/**
 * Holds a credential's version and label.
 */

public class Credential {

    private int version = 4;
    private String label;

    public int getVersion(){
        return version;
    }

    public String getLabel(){
        return label;
    }

    private Credential(){}

    /**
     * Hands out a {@link Credential} instance.
     */
    public static class CredentialBuilder {

        private final Credential credential = new Credential();

        public Credential build () {
            return credential;
        }

    }
}
