package com.lannono.sdk.internal;

/** Posted on the Bus to the open transaction screen: the message with which the screen is to end. */
public class TransactionEvent {

    private final String message;

    public TransactionEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
