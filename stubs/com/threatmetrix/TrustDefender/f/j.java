// Stand-in for ThreatMetrix's package information type, under the names its callers use
// (the ThreatMetrix SDK is not served here).
package com.threatmetrix.TrustDefender.f;

public class j {
    public static class c_2 {
    }
}
