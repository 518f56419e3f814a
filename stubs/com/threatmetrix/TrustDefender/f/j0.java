// Stand-in for ThreatMetrix's callback type, under the names its callers use (the ThreatMetrix SDK is not served here).
package com.threatmetrix.TrustDefender.f;

public class j0 {
    public interface c_2 {
    }
}
