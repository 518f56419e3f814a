/*
 * Keeps the down and current coordinates of a touch, each in a raw and a plain form, with -1
 * meaning unset.
 */
package com.lannono.sdk.internal;

public class TouchState {
    public static final float UNSET = -1.0f;
    public float xCurrent = -1.0f;
    public float xCurrentRaw = -1.0f;
    public float xDown = -1.0f;
    public float xDownRaw = -1.0f;
    public float yCurrent = -1.0f;
    public float yCurrentRaw = -1.0f;
    public float yDown = -1.0f;
    public float yDownRaw = -1.0f;

    /**
     * Clears only the four plain coordinates; the raw ones keep their last values until
     * overwritten.
     */
    public void reset() {
        this.xDown = -1.0f;
        this.yDown = -1.0f;
        this.xCurrent = -1.0f;
        this.yCurrent = -1.0f;
    }

    @Override
    public String toString() {
        return "TouchState{xDown=" + this.xDown + ", xDownRaw=" + this.xDownRaw + ", yDown=" + this.yDown + ", yDownRaw=" + this.yDownRaw + ", xCurrent=" + this.xCurrent + ", xCurrentRaw=" + this.xCurrentRaw + ", yCurrent=" + this.yCurrent + ", yCurrentRaw=" + this.yCurrentRaw + '}';
    }
}
