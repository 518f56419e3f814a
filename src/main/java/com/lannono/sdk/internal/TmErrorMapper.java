/*
 * Translates a ThmStatus into an integer error code. THM_OK, null and statuses without a mapping
 * all give -1, and null and unmapped statuses are logged as well.
 */
package com.lannono.sdk.internal;

import com.lannono.core.AppCore;

public class TmErrorMapper {
    public int toErrorCode(ThmStatus error) {
        // Null is handled before the switch, because switching on a null enum throws
        // NullPointerException.
        if (error == null) {
            AppCore.logMessage("TM mapping failed, status is null");
            return -1;
        }
        switch (error) {
            case THM_Blocked:
                return 11;
            case THM_In_Quiet_Period:
                return 17;
            case THM_EndNotifier_NotFound:
                return 15;
            case THM_Certificate_Mismatch:
                return 18;
            case THM_Interrupted_Error:
                return 7;
            case THM_NetworkTimeout_Error:
                return 4;
            case THM_HostNotFound_Error:
                return 3;
            case THM_NotYet:
                return 1;
            case THM_Internal_Error:
                return 5;
            case THM_PartialProfile:
                return 10;
            case THM_ConfigurationError:
                return 9;
            case THM_HostVerification_Error:
                return 6;
            case THM_Connection_Error:
                return 2;
            case THM_StrongAuth_Failed:
                return 21;
            case THM_StrongAuth_Cancelled:
                return 22;
            case THM_StrongAuth_Unsupported:
                return 23;
            case THM_OK:
                return -1;
            // This is reached by any ThmStatus constant without its own case above. Its
            // description is logged, and -1 is returned.
            default:
                AppCore.logMessage("TM mapping not found: " + error.getDesc());
                return -1;
        }
    }
}
