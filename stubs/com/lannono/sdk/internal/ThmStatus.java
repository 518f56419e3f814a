// Stand-in for ThreatMetrix's profiling status codes (the ThreatMetrix SDK is not served here).
package com.lannono.sdk.internal;

public enum ThmStatus {
    THM_NotYet,
    THM_OK,
    THM_Connection_Error,
    THM_HostNotFound_Error,
    THM_NetworkTimeout_Error,
    THM_HostVerification_Error,
    THM_Internal_Error,
    THM_Interrupted_Error,
    THM_PartialProfile,
    THM_InvalidOrgID,
    THM_ConfigurationError,
    THM_Certificate_Mismatch,
    THM_EndNotifier_NotFound,
    THM_Blocked,
    THM_In_Quiet_Period,
    THM_StrongAuth_Failed,
    THM_StrongAuth_Cancelled,
    THM_StrongAuth_Unsupported;

    public String getDesc() {
        return name().substring(4).replace('_', ' ');
    }
}
