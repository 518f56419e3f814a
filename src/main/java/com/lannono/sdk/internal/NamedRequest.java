package com.lannono.sdk.internal;

/**
 * A {@link BaseLoader} that wants the PIN code that the PIN prompt delivered (PinPromptTask hands it on
 * before it sends the PIN proof).
 */
public interface NamedRequest {
    void setPin(String pin);
}
