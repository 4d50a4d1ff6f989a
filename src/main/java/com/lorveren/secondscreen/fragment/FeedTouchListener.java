package com.lorveren.secondscreen.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A {@link RecyclerView.OnItemTouchListener} that allows dismissing a
 * target view by swiping it to the right, and reports a long press on it as a click.
 */
public class FeedTouchListener implements RecyclerView.OnItemTouchListener {

    // Cached ViewConfiguration and system-wide constant values
    private int slop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationTime;

    // Fixed properties
    private final RecyclerView recyclerView;
    private DismissCallbacks callbacks;
    /**
     * Starts at 1 so that the first intercepted event (any value under 2) loads the real
     * RecyclerView width.
     */
    private int viewWidth = 1;

    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private float translationX;
    private boolean paused = false;
    private boolean captured = false;
    private View target;
    private View swipeView;
    private Timer timer;

    /**
     * The callback interface used by {@link FeedTouchListener} to inform its client
     * about a dismissal or a click of the target view.
     */

    public interface DismissCallbacks {

        /**
         * Called when the user has swiped the target view away.
         */
        void onDismiss();

        void onClick();

    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given {@link RecyclerView}.
     *
     * @param recyclerView The recycler view receiving the touch events.
     * @param target       The view that can be swiped away.
     * @param callbacks    The callback to trigger when the user has indicated that she would like to
     *                     dismiss this view.
     */
    public FeedTouchListener(RecyclerView recyclerView, View target, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        slop = vc.getScaledTouchSlop();
        // The fling threshold is four times the system minimum, so only a firm fling dismisses.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
        this.target = target;
    }


    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Shifts the event back by the current swipe offset, so positions match the untranslated
        // view.
        motionEvent.offsetLocation(translationX, 0);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                captured = false;
                up(motionEvent);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                move(motionEvent);
                break;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing
    }

    /**
     * @see RecyclerView.OnItemTouchListener#onInterceptTouchEvent(RecyclerView, MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        if (paused) {
            return false;
        }
        // offset because the view is translated during swipe
        motionEvent.offsetLocation(translationX, 0);
        // The width is read lazily because the list may not be laid out yet at construction. Both
        // 0 and 1 trigger a re-read.
        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                return down(motionEvent);
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture drops the pending click as well.
                cancelTimer();
                captured = false;
                resetMotion();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Releasing before the one-second timer fires cancels the pending click.
                if (captured) {
                    cancelTimer();
                }
                captured = false;
                resetMotion();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are handled only when the touch began on the target. A true result from
                // move steals the gesture, and the rest arrives in onTouchEvent.
                if (captured) {
                    // Holding the target while the list scrolls is no click.
                    if (view.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        cancelTimer();
                    }
                    return move(motionEvent);
                }
                break;
            }
        }
        return false;
    }

    private boolean down(MotionEvent motionEvent) {
        if (!paused) {
            downX = motionEvent.getRawX();
            downY = motionEvent.getRawY();

            swipeView = target;

            Rect rect = new Rect((int) target.getX(), (int) target.getY(), (int) target.getX() + target.getWidth(), (int) target.getY() + target.getHeight());
            // Compares the target's bounds in parent coordinates with the event position relative
            // to the RecyclerView. This matches only when the target is a direct child.
            captured = rect.contains((int) motionEvent.getX(), (int) motionEvent.getY());

            if (captured) {
                // holding the target for a second counts as a click
                timer = new Timer();
                // java.util.Timer runs this task on its own background thread, so the click is
                // posted to the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A release or cancel handled in the meantime has dropped the timer.
                                if (timer != null) {
                                    cancelTimer();
                                    callbacks.onClick();
                                }
                            }
                        });
                    }
                }, 1000);
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(motionEvent);
        }
        // Always false, so the down event itself is never intercepted and children still receive
        // it.
        return false;
    }

    private void cancel() {
        if (velocityTracker != null) {
            swipeView.animate()
                    .translationX(0)
                    .setDuration(animationTime)
                    .setListener(null);
            velocityTracker.recycle();
            velocityTracker = null;
            translationX = 0;
            downX = 0;
            downY = 0;
            swiping = false;
            swipeView = null;
        }
    }

    private void up(MotionEvent motionEvent) {
        if (!paused && velocityTracker != null && swipeView != null) {
            swipeView.setPressed(false);
            float deltaX = motionEvent.getRawX() - downX;
            velocityTracker.addMovement(motionEvent);
            // 1000 gives pixels per second, the unit of the ViewConfiguration fling limits.
            velocityTracker.computeCurrentVelocity(1000);
            float velocityX = velocityTracker.getXVelocity();
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityTracker.getYVelocity());
            boolean dismiss = false;
            // Dismisses if the target's centre has passed the right edge. Example: width 400 at x
            // 250 in a 400-wide list gives 250+200 > 400. Otherwise a fling dismisses only if the
            // view is swiping, the speed is within [4×min, max], the motion is mostly horizontal
            // and it goes the same way as the drag.
            if (target.getX() + target.getWidth() / 2 > recyclerView.getWidth()) {
                dismiss = true;
            } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                    && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                // dismiss only if flinging in the same direction as dragging
                dismiss = (velocityX < 0) == (deltaX < 0);
            }
            if (dismiss) {
                // dismiss
                target.animate()
                        .translationX(viewWidth)
                        .setDuration(animationTime)
                        .setListener(null);
                // onDismiss fires right away, not when the animation ends.
                callbacks.onDismiss();
            } else if (swiping) {
                // cancel
                swipeView.animate()
                        .translationX(0)
                        .setDuration(animationTime)
                        .setListener(null);
            }
            resetMotion();
        }
    }

    private boolean move(MotionEvent motionEvent) {
        if (swipeView == null || velocityTracker == null || paused) {
            return false;
        }

        velocityTracker.addMovement(motionEvent);
        float deltaX = motionEvent.getRawX() - downX;
        float deltaY = motionEvent.getRawY() - downY;
        // A swipe starts when horizontal travel exceeds slop and vertical travel is under half of
        // it. Example: with slop 16, dx 20 and dy 9 starts a swipe; dy 10 does not.
        if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
            cancelTimer();
            swiping = true;
            // Subtracting the slop later keeps the view from jumping by slop when the swipe
            // begins.
            swipingSlop = (deltaX > 0 ? slop : -slop);
            swipeView.setPressed(false);

            // Cancel the view's touch (un-highlighting it)
            MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
            // Sends a cancel to the view so its pressed highlight clears.
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                    (motionEvent.getActionIndex()
                            << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            swipeView.onTouchEvent(cancelEvent);
        }

        // Any leftward drag ends the gesture, and a swiped view goes back in place. Once reset,
        // swipeView is null, so later moves return false until the next down.
        if (deltaX < 0) {
            if (swiping) {
                swipeView.animate()
                        .translationX(0)
                        .setDuration(animationTime)
                        .setListener(null);
            }
            resetMotion();
            return false;
        }

        if (swiping) {
            // Stored so that following events are offset by it.
            translationX = deltaX;
            // Example: dx 100 with slop 16 places the view at 84.
            swipeView.setTranslationX(deltaX - swipingSlop);
            return true;
        }
        return false;
    }

    private void resetMotion() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        translationX = 0;
        downX = 0;
        downY = 0;
        swiping = false;
        swipeView = null;
    }

    private void cancelTimer() {
        if (timer != null) {
            // Called on the UI thread only, the timer's click included.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
