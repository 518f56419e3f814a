/*
 * Turns single-pointer touch events into a swipe gesture on a card: a down starts tracking, later
 * events tilt and slide the card, and lifting the finger either flings the card off screen left or
 * right or animates it back. configure must run before any touch, because it sets the bounds, the
 * sizes, the side targets and the thresholds that the gesture uses. Each event is also forwarded
 * to shapeRenderer, and the drag is then read from the shared touchState. A second pointer aborts
 * the gesture and turns handling off until a later single-pointer event.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

public final class SwipeCardController {

    private final CardView cardView;
    private final TouchState touchState;
    private final ShapeRenderer shapeRenderer;

    private int[] bounds;
    private int width;
    private int height;
    private int originX;
    private int edgeOffset;

    private int leftTargetX;
    private int rightTargetX;

    private float distanceThreshold;
    private float velocityThreshold;

    private float downX = -1;
    private float downY = -1;
    private long downTime = -1;

    private boolean tracking = false;
    private float startOffsetX;

    private boolean enabled;

    public SwipeCardController(CardView cardView, TouchState touchState, ShapeRenderer shapeRenderer) {
        this.cardView = cardView;
        this.touchState = touchState;
        this.shapeRenderer = shapeRenderer;
        enabled = true;
    }

    public final void configure(int[] bounds, int width, int height, int swipeRange, int originX, int edgeOffset) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.edgeOffset = edgeOffset;

        // Targets lie one full screen dimension away, so a flung card ends off screen; width 1080,
        // height 1920 and swipeRange 700 give -1920 on the left and 2620 on the right.
        int offscreen = Math.max(width, height);

        leftTargetX = -offscreen;
        rightTargetX = offscreen + swipeRange;

        // With swipeRange 700, a lift counts as a swipe past 280 px, or past about 200 px when it
        // comes within 90 ms of the down.
        distanceThreshold = swipeRange * 0.4f;
        velocityThreshold = swipeRange * 0.28571f;
    }

    public final boolean handleTouch(int pointerCount, int action, float x, float y,
                                     float screenX, float screenY, float screenWidth, float screenHeight,
                                     float scale) {
        // Returns false only for the event that first brings in a second pointer; that event
        // resets tracking and animates the card back.
        if (enabled) {
            if (pointerCount == 1) {
                handleTouchAction(action, x, y, screenX, screenY, screenWidth, screenHeight, scale);
                return true;
            }
            enabled = false;
            resetTouchState();
            resetCard();
            return false;
        }
        // While handling is off, a single-pointer event turns it back on and reports an incomplete
        // swipe but is not processed itself, so drags stay ignored until a fresh down.
        if (pointerCount == 1) {
            enabled = true;
            cardView.notifyOnSwipeIncomplete();
        }
        return true;
    }

    private void handleTouchAction(int action, float eventX, float eventY,
                                   float screenX, float screenY, float screenWidth, float screenHeight,
                                   float scale) {
        // Up and cancel return before the renderer dispatch and the drag update; down and every
        // other action reach both.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                onMove(eventX, eventY);
                return;
            case MotionEvent.ACTION_CANCEL:
                onDragEnd();
                return;
            default:
                break;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            dispatchToRenderer(action, eventX, eventY, screenX, screenY, screenWidth, screenHeight, scale);
        } else {
            dispatchToRenderer(action, eventX, eventY, screenX, screenY, screenWidth, screenHeight, scale);
        }
        // Runs after dispatchToRenderer, so the drag reads touchState only after the renderer has
        // had the event.
        updateDragState(touchState);
    }

    public final void dispatchToRenderer(int action, float x, float y,
                                          float left, float top, float right, float bottom, float scale) {
        shapeRenderer.onTouch(action, x, y, left, top, right, bottom, scale);
    }

    private boolean isNearEdge(float y) {
        // bounds needs at least two entries; y is measured from bounds[1], and a down closer than
        // edgeOffset notifies the card.
        return (y - bounds[1]) < edgeOffset;
    }

    private void recordTouchDown(float x, float y) {
        if (isNearEdge(y)) {
            cardView.notifyOnActionDown();
        }
        downX = x;
        downY = y;
        downTime = System.currentTimeMillis();
        // Keeps the grab offset, which moveCardX subtracts from the raw x: originX 100 and a down
        // at 300 give 200, so a later raw x of 450 places the card at 250.
        startOffsetX = x - originX;
        tracking = true;
    }

    private void onMove(float x, float y) {
        if (tracking) {
            onDirectionResolved(x, y);
        }
        resetTouchState();
    }

    private void onDirectionResolved(float x, float y) {
        int direction = resolveDirection(x, y);
        switch (direction) {
            case Direction.LEFT:
                snapToLeft();
                cardView.notifyOnSwipeComplete();
                break;
            case Direction.RIGHT:
                snapToRight();
                cardView.notifyOnSwipeComplete();
                break;
            default:
                cancelSwipe();
                break;
        }
    }

    private void onDragEnd() {
        cancelSwipe();
        resetTouchState();
    }

    private int resolveDirection(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        float distance = VectorMath.magnitude(dx, dy);

        // Steep drags never count: a purely vertical drag gives atan(infinity), which is above the
        // limit, while zero movement gives NaN, which fails this test and ends as NONE on
        // distance.
        if (isMostlyVertical(dx, dy)) {
            return Direction.NONE;
        }

        boolean passedDistance = exceedsThreshold(distanceThreshold, distance);
        boolean passedVelocity = isFastEnough(velocityThreshold, distance);

        if (passedDistance || passedVelocity) {
            return dx < 0 ? Direction.LEFT : Direction.RIGHT;
        }

        return Direction.NONE;
    }

    // True when the movement is steeper than 60 degrees from the horizontal.
    private boolean isMostlyVertical(float dx, float dy) {
        return Math.atan(Math.abs(dy) / Math.abs(dx)) > Math.PI / 3.0;
    }

    private boolean exceedsThreshold(float threshold, float distance) {
        return distance > threshold;
    }

    private boolean isFastEnough(float speedThreshold, float distance) {
        long elapsed = System.currentTimeMillis() - downTime;
        return exceedsThreshold(speedThreshold, distance) && elapsed < 90L;
    }

    private void updateDragState(TouchState state) {
        if (!tracking) {
            return;
        }
        rotateCard(state);
        moveCardX(state);
    }

    private void rotateCard(TouchState state) {
        float dx = state.xCurrent - state.xDown;
        float dy = state.yCurrent - state.yDown;

        // The 0.999 cap keeps 1 - |dragY| above zero in computeRotation for downward drags.
        float normalizedDx = Math.min(dx / width, 0.999f);
        float normalizedDy = Math.min(dy / height, 0.999f);
        // The factor is clamped to ±0.2, so the tilt peaks near 7.2 degrees; dx/width 0.5 and
        // dy/height 0.2 give 0.1 / 0.8 = 0.125, then 0.0785 rad, about 4.5 degrees.
        float degrees = (float) Math.toDegrees(computeRotation(normalizedDx, normalizedDy) * 0.62831855f);
        cardView.rotateCard(degrees);
    }

    private static float computeRotation(float fraction, float dragY) {
        float product = fraction * dragY;

        if (product >= 0f) {
            return Math.min(product / (1f - Math.abs(dragY)), 0.2f);
        }

        return Math.max(product / (1f - Math.abs(dragY)), -0.2f);
    }

    private void moveCardX(TouchState state) {
        float currentX = state.xCurrentRaw;
        float moveDistance = currentX - startOffsetX;
        cardView.moveCardToX(moveDistance);
    }

    private void snapToLeft() {
        cardView.animateCardToX(leftTargetX);
    }

    private void snapToRight() {
        cardView.animateCardToX(rightTargetX);
    }

    private void resetCard() {
        cardView.animateCardToRestingState();
    }

    private void cancelSwipe() {
        // Cancelling both returns the card to rest and reports the swipe as incomplete.
        resetCard();
        cardView.notifyOnSwipeIncomplete();
    }

    /**
     * Clearing tracking makes later moves no-ops and makes an up skip direction resolution until
     * the next down.
     */
    private void resetTouchState() {
        touchState.reset();
        downX = -1;
        downY = -1;
        tracking = false;
    }

    public interface CardView {

        void moveCardToX(float deltaX);

        void rotateCard(float degrees);

        void animateCardToX(int targetX);

        void animateCardToRestingState();

        void notifyOnSwipeComplete();

        void notifyOnSwipeIncomplete();

        void notifyOnActionDown();
    }

    private interface Direction {
        int NONE = 0;
        int LEFT = 1;
        int RIGHT = 2;
    }
}
