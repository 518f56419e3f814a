package com.lannono.android.callsign.ui.view.services;

/**
 * The freeze switch as its presenter sees it.
 */
public interface ServicesToggleView {

    void setListener(Listener listener);

    void showProgress();

    void hideProgress();

    /**
     * Shows the confirmed state of the switch, no longer waiting.
     */
    void setChecked(boolean checked);

    /**
     * Shows the stored state before the backend answers.
     *
     * @param checked the stored state
     * @param immediately true to show it without animation (the screen has just been opened)
     */
    void setState(boolean checked, boolean immediately);

    /**
     * Leaves the waiting state with the last confirmed state shown.
     */
    void showContent();

    interface Listener {
        void onToggled(boolean checked);
    }
}
