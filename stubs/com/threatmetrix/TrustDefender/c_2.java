// Stand-in for ThreatMetrix's TrustDefender instance type, under the name its callers use
// (the ThreatMetrix SDK is not served here).
package com.threatmetrix.TrustDefender;

public class c_2 {
}
