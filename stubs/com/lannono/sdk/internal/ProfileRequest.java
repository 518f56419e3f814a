// Stand-in for ThreatMetrix's profiling options (the ThreatMetrix SDK is not served here).
package com.lannono.sdk.internal;

import java.util.ArrayList;
import java.util.List;

public class ProfileRequest {
    private List<String> customAttributes = new ArrayList<>();

    public ProfileRequest setCustomAttributes(List<String> customAttributes) {
        this.customAttributes = customAttributes;
        return this;
    }

    public List<String> getCustomAttributes() {
        return customAttributes;
    }
}
