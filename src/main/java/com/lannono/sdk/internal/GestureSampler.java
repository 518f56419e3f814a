package com.lannono.sdk.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GestureSampler {

    private List<TouchData> touches = new ArrayList<>();
    private int pointerId;
    private int pointerCount;

    private float startX;
    private float endX;
    private float endY;

    private AtomicInteger counter = new AtomicInteger();


    public GestureSampler() {
        reset();
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public final int getPointerCount() {
        return pointerCount;
    }

    public final float getEndX() {
        return endX;
    }

    public final int getCount() {
        return counter.get();
    }

    public final void reset() {
        touches = new ArrayList<>();
        counter.set(0);
    }

    public final void setEndY(float endY) {
        this.endY = endY;
    }

    public final int incrementCount() {
        return counter.incrementAndGet();
    }

    public final float getStartX() {
        return startX;
    }

    public final void addTouch(TouchData touch) {
        touches.add(touch);
    }

    public final int getPointerId() {
        return pointerId;
    }

    public final void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public final float getEndY() {
        return endY;
    }

    public final void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    public final List<TouchData> getTouches() {
        return touches;
    }

    public final void setEndX(float endX) {
        this.endX = endX;
    }
}
