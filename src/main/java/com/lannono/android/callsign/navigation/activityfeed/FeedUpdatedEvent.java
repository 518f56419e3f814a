package com.lannono.android.callsign.navigation.activityfeed;

/**
 * Used to indicate that the feed items have been updated
 */
public class FeedUpdatedEvent {}
