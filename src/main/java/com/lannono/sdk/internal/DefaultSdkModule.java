package com.lannono.sdk.internal;

public class DefaultSdkModule extends DeviceSecurityChecker {
    protected DefaultSdkModule() {
        super(new RootChecker(), new FlagToggler(), new AlwaysValidCheck());
    }
}
