/*
 * A container the user can drag downwards to collapse, but only when the drag starts inside a
 * chosen target view. onInterceptTouchEvent records each DOWN and lets it through to the children.
 * Once a captured drag passes the touch slop, move cancels the target's touch, takes over the
 * gesture and shifts the view with setTranslationY, after which onTouchEvent handles the rest. A
 * release far enough down, or a drag past a larger bound, animates the view off by its own height
 * and calls CollapseCallbacks. Otherwise the view springs back. setTargetView and setCallbacks
 * must be called first.
 */
package com.lorveren.secondscreen.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SwipeMoveView extends LinearLayout {
    private VelocityTracker velocityTracker;
    private float translationY;
    private float downX;
    private float downY;
    private int slop;
    private long animationTime;
    private View targetView;
    private CollapseCallbacks callbacks;
    private boolean captured = false;
    /**
     * Both bounds are fractions of the view's height compared with getY(), which includes the
     * current translation. For a view laid out at top 0 and 1000 px tall, a drag collapses at once
     * past 600 px, and a release collapses past 300 px.
     */
    private static final float MOVE_EVENT_DISMISS_BOUND_SCALE = 0.6f;
    private static final float UP_EVENT_DISMISS_BOUND_SCALE = 0.3f;

    public SwipeMoveView(Context context) {
        super(context);
        init();
    }

    public SwipeMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //To get swipe slop config
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        slop = vc.getScaledTouchSlop();

        //Get animation time for swipe
        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        ev.offsetLocation(0, translationY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                move(ev);
                break;
            }
            case MotionEvent.ACTION_UP: {
                up(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                cancel();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.offsetLocation(0, translationY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return down(ev);
            case MotionEvent.ACTION_MOVE:
                // When nothing is captured, MOVE falls through to the UP case and returns false,
                // leaving the event with the children.
                if (captured) {
                    return move(ev);
                }
            case MotionEvent.ACTION_UP:
                if (captured) {
                    up(ev);
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns false so the DOWN still reaches the children; the gesture is only taken over later
     * by move. captured records whether the raw touch point lies inside the target's visible
     * rectangle on screen.
     */
    private boolean down(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();

        Rect globalVisibleRect = new Rect();
        targetView.getGlobalVisibleRect(globalVisibleRect);
        captured = globalVisibleRect.contains((int) downX, (int) downY);

        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        return false;
    }

    private void cancel() {
        if (velocityTracker != null) {

            animate(0, animationTime, null);

            velocityTracker.recycle();
            velocityTracker = null;
            translationY = 0;
            downX = 0;
            downY = 0;
        }
    }

    private void up(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
            velocityTracker.computeCurrentVelocity(1000);

            boolean shouldDismiss = getY() > UP_EVENT_DISMISS_BOUND_SCALE * getHeight();
            if (shouldDismiss) {
                collapseAnimate();
            } else {
                animate(0, animationTime, null);
            }

            resetMotion();
        }
    }

    /**
     * Returns true when the gesture should be taken from the children. With no tracker, as after a
     * reset, moves are ignored.
     */
    private boolean move(MotionEvent ev) {
        if (velocityTracker == null) {
            return false;
        }

        velocityTracker.addMovement(ev);

        float deltaY = ev.getRawY() - downY;
        int slopWithSign = deltaY > 0 ? +slop : -slop;
        // An upward drag ends the gesture and the view goes back in place. captured is cleared, so
        // later moves are ignored until a new DOWN.
        if (deltaY < 0) {
            animate(0, animationTime, null);
            resetMotion();
        } else if (getY() > MOVE_EVENT_DISMISS_BOUND_SCALE * getHeight()) {
            collapseAnimate();
            resetMotion();

            // Once the collapse has started, the container also gets a cancel for its own touch.
            performCancelMotionEvent(this, ev);

            return true;
        } else if (Math.abs(deltaY) > Math.abs(slopWithSign)) {

            // The target gets a cancel so it drops the gesture it had begun before the drag was
            // taken over.
            performCancelMotionEvent(targetView, ev);

            //change Translation
            translationY = deltaY;
            setTranslationY(deltaY);

            return true;
        }
        return false;
    }

    private void performCancelMotionEvent(View target, MotionEvent ev) {
        MotionEvent cancelEvt = MotionEvent.obtain(ev);
        int actionIndex = ev.getActionIndex();
        // Replaces the action with CANCEL but keeps the original pointer index in the action bits.
        cancelEvt.setAction(MotionEvent.ACTION_CANCEL | (actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        target.onTouchEvent(cancelEvt);
    }

    private void animate(int finishY, long duration, Animator.AnimatorListener animationListener) {
        // setListener replaces any listener left from an earlier animation, and null clears it, so
        // a spring-back does not rerun the collapse callback.
        animate().translationY(finishY).setDuration(duration).setListener(animationListener);
    }

    public void collapseAnimate() {
        animate(getHeight(), animationTime, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the callback, the translation is reset with zero duration so the view is
                // back in place the next time it is shown.
                callbacks.onCollapse();
                animate(0, 0, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void resetMotion() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        translationY = 0;
        downX = 0;
        downY = 0;
        captured = false;
    }

    public void setTargetView(View target) {
        this.targetView = target;
    }

    public void setCallbacks(CollapseCallbacks collapseCallbacks){
        this.callbacks = collapseCallbacks;
    }

    public interface CollapseCallbacks{
        void onCollapse();
    }
}
