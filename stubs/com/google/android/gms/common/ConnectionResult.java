// Stand-in for Google Play services' ConnectionResult (Play services is not served here): the status codes called.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
