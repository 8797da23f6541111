/*
 * Lets a frame layout take vertical drags away from its children and report them as whole-pixel
 * steps. Both touch callbacks feed every event to trackGesture, which keeps the down point and the
 * dragging flag. Once dragging is set, the intercept call returns true, so later moves reach
 * onTouchEvent, which reports the change since lastY to the listener.
 */
package com.qihoo360.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout that takes over vertical drags from its children once the finger has moved past
 * the touch slop, and reports the drag to a ScrollListener.
 */
public class InterceptFrameLayout extends FrameLayout {

    /**
     * The touch slop is scaled for the device's density; a vertical move must exceed it before a
     * drag starts.
     */
    private final int touchSlop;
    private ScrollListener scrollListener;

    private float downX;
    private float downY;
    /**
     * Y of the last reported position; only meaningful while dragging.
     */
    private float lastY;
    private boolean dragging;

    public InterceptFrameLayout(Context context) {
        this(context, null);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackGesture(ev);
        // Returning true takes the rest of the gesture away from the child that was handling it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackGesture(event);
        if (dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The cast truncates toward zero: with lastY at 100 and the finger at 102.7, 2 is
            // reported and lastY becomes 102, and the remaining 0.7 counts toward the next move.
            int translationY = (int) (event.getY() - lastY);
            if (translationY != 0) {
                // Only the whole pixels reported are consumed, so fractions add up over moves.
                lastY += translationY;
                if (scrollListener != null) {
                    scrollListener.onScroll(translationY);
                }
            }
        }
        // Keeps receiving the gesture even when no child took the down event.
        return true;
    }

    /**
     * Starts dragging once a move is mostly vertical and longer than the touch slop; the drag
     * ends with the gesture.
     */
    private void trackGesture(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Both distances are measured from the down point and the vertical one must be
                // larger, so a move of dx 20 and dy 10 starts no drag even past the slop. Because
                // lastY starts at the point where the slop is crossed, the slop distance itself is
                // never reported.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
    }

    public interface ScrollListener {
        /**
         * @param translationY the finger's vertical movement in pixels since the previous report,
         *                     positive downwards
         */
        void onScroll(int translationY);
    }
}
