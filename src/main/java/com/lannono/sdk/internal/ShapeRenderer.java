/*
 * Records touch events in the session's GestureSampler and keeps the latest positions in a shared
 * TouchState. Every action sends one TouchData sample stamped with the wall-clock time. Action 0
 * also stores the down coordinates, actions 0 and 2 update the current coordinates, and actions 1
 * and 3 reset the state first.
 */
package com.lannono.sdk.internal;

public final class ShapeRenderer {
    private final GestureSampler sampler;
    private final EnvironmentalDataManager session;
    private final TouchState touchState;

    public ShapeRenderer(TouchState touchState2, EnvironmentalDataManager session2) {
        this.touchState = touchState2;
        this.session = session2;
        // The sampler is looked up once here, so all samples go to this same instance.
        this.sampler = session2.getSampler();
    }

    private void sendTouch(float x, float y, float pressure, float majorRadius, float majorRadius2) {
        this.sampler.addTouch(new TouchData(System.currentTimeMillis(), x, y, pressure, majorRadius, majorRadius2, 0));
    }

    public final void onTouch(int action, float x, float y, float rx, float ry, float pressure, float majorRadius, float majorRadius2) {
        switch (action) {
            case 0:
                this.touchState.xDownRaw = rx;
                this.touchState.yDownRaw = ry;
                this.touchState.xDown = x;
                this.touchState.yDown = y;
                // This is break, not return, so action 0 also stores the current position, and
                // down and current start out equal.
                break;
            case 1:
                this.touchState.reset();
                sendTouch(x, y, pressure, majorRadius, majorRadius2);
                return;
            case 2:
                break;
            case 3:
                this.touchState.reset();
                sendTouch(x, y, pressure, majorRadius, majorRadius2);
                return;
            // Any other action sends a sample but leaves TouchState unchanged.
            default:
                sendTouch(x, y, pressure, majorRadius, majorRadius2);
                return;
        }
        this.touchState.xCurrentRaw = rx;
        this.touchState.yCurrentRaw = ry;
        this.touchState.xCurrent = x;
        this.touchState.yCurrent = y;
        sendTouch(x, y, pressure, majorRadius, majorRadius2);
    }
}
