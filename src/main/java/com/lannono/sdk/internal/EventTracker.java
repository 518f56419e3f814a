/*
 * Interface whose one method returns a ProgressListener for an event.
 */
package com.lannono.sdk.internal;

public interface EventTracker {

    ProgressListener trackEvent();
}
