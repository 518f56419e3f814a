package com.lannono.sdk.internal;

public final class ShapeRenderer {
    private final GestureSampler sampler;
    private final SdkSession session;
    private final TouchState touchState;

    public ShapeRenderer(TouchState touchState2, SdkSession session2) {
        this.touchState = touchState2;
        this.session = session2;
        this.sampler = session2.getSampler();
    }

    private void sendTouch(float x, float y, float pressure, float majorRadius, float majorRadius2) {
        this.sampler.record(new TouchData(this.session.getSessionId(), x, y, pressure, majorRadius, majorRadius2, 0));
    }

    public final void onTouch(int action, float x, float y, float rx, float ry, float pressure, float majorRadius, float majorRadius2) {
        switch (action) {
            case 0:
                this.touchState.startRawX = rx;
                this.touchState.startRawY = ry;
                this.touchState.startX = x;
                this.touchState.startY = y;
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
            default:
                sendTouch(x, y, pressure, majorRadius, majorRadius2);
                return;
        }
        this.touchState.lastRawX = rx;
        this.touchState.lastRawY = ry;
        this.touchState.lastX = x;
        this.touchState.lastY = y;
        sendTouch(x, y, pressure, majorRadius, majorRadius2);
    }
}
