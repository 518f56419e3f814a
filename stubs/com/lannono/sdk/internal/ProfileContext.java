// Stand-in for ThreatMetrix's end notifier, told the result of a profiling request
// (the ThreatMetrix SDK is not served here).
package com.lannono.sdk.internal;

import com.threatmetrix.TrustDefender.a_2;

public interface ProfileContext {
    void complete(a_2.b_2 result);
}
