package com.lannono.sdk.internal;

/**
 * Handed to the payload signer that {@link SdkBuilder} loads through {@link ReflectiveBootstrap};
 * nothing in the tree calls a member of it yet.
 */
public class PayloadFactory {
}
