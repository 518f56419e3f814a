/*
 * Touch listener for keypad keys. It sends the primary pointer's touch geometry to an optional
 * RectangleDrawer and turns a single-finger press and its release into pressed-state changes,
 * callbacks and a click. The pointer count comes from the InterceptTouchLinearLayout, not from the
 * event, so a down counts as single only when that layout reports exactly one pointer.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;
import android.view.View;

import com.lannono.core.ui.widget.InterceptTouchLinearLayout;

public final class KeypadView implements View.OnTouchListener {
    private final PressCallback callback;
    private RectangleDrawer drawer;
    private final InterceptTouchLinearLayout touchLayout;

    public interface PressCallback {
        void onPressed(View view);

        void onReleased();
    }

    public KeypadView(PressCallback callback,
            InterceptTouchLinearLayout touchLayout) {
        this.callback = callback;
        this.touchLayout = touchLayout;
    }

    private boolean isActionUp(MotionEvent event) {
        return MotionEvent.ACTION_UP == event.getAction();
    }

    private boolean isSingleDownTouch(MotionEvent event) {
        return isActionDown(event) && isSinglePointer();
    }

    private boolean isFirstPointer(MotionEvent event) {
        return event.getActionIndex() == 0;
    }

    private boolean isActionDown(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    private int getPointerCount() {
        return touchLayout.getPointerCount();
    }

    public final void setDrawer(RectangleDrawer drawer) {
        this.drawer = drawer;
    }

    private boolean isSinglePointer() {
        return getPointerCount() == 1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // With no drawer set, recording is skipped, but press, release and click handling below
        // still run.
        if (drawer != null) {
            // A new single-finger down flushes the drawer before this press's geometry is
            // recorded.
            if (isSingleDownTouch(event)) {
                drawer.flush();
            }

            // Forwards the touch geometry of the primary pointer to the drawer.
            if (isFirstPointer(event)) {
                drawer.record(event.getX(), event.getY(),
                                view.getWidth(), view.getHeight(),
                                event.getTouchMajor(), event.getTouchMinor(),
                                event.getSize());
            }
        }

        if (isSingleDownTouch(event)) {
            view.setPressed(true);
            callback.onPressed(view);
        }

        if (isActionUp(event)) {
            view.setPressed(false);
            callback.onReleased();
            view.performClick();
        }

        // The event is always consumed, so the view's own touch handling never runs. The
        // performClick call above stands in for its click.
        return true;
    }
}
