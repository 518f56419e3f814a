package com.lannono.android.callsign.section;

/**
 * The main screen as its sections see it.
 */
public interface MainView {

    /**
     * Leaves the current section for the one shown before it.
     */
    void goToPreviousScreen();
}
