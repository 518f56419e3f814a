/*
 * Declares an empty public class with no members or behaviour.
 */
package com.lannono.sdk.internal;

public class SdkMarker {

}
