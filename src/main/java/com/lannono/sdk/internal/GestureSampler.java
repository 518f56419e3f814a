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

    // Geometry of the view the touches were made on, and the action of the last touch
    private float scale;
    private float offsetX;
    private float offsetY;
    private int right;
    private int bottom;
    private int action;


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

    /** Adds a touch of the PIN pad; it takes the next sample index. */
    public final void addSample(TouchData touch) {
        touches.add(touch);
        counter.incrementAndGet();
    }

    public final int getSampleIndex() {
        return counter.get();
    }

    public final void setDensity(float density) {
        this.scale = density;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final float getScale() {
        return scale;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /** The width of the view the touches were made on (from its left edge to its right edge). */
    public final int getWidth() {
        return right - (int) offsetX;
    }

    /** The height of the view the touches were made on (from its top edge to its bottom edge). */
    public final int getHeight() {
        return bottom - (int) offsetY;
    }

    public final void setAction(int action) {
        this.action = action;
    }

    public final int getAction() {
        return action;
    }
}
