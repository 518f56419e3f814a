package com.lannono.android.callsign.navigation.activityfeed;

/**
 * Indicates that loading feed content failed
 */
public class FetchErrorEvent {}
