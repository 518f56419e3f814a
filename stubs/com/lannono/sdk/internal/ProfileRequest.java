// Stand-in for ThreatMetrix's profiling options (the ThreatMetrix SDK is not served here).
package com.lannono.sdk.internal;

import java.util.List;

public class ProfileRequest {

    public ProfileRequest setCustomAttributes(List<String> customAttributes) {
        return this;
    }
}
