// Stand-in for se.emilsjolander.flipview.FlipView: a small working view that shows one page of its
// adapter at a time (no flip animation). flipTo(int) shows a page; a horizontal swipe shows the next
// or previous page and tells the OnFlipListener; a tap is a click on the view.
package se.emilsjolander.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    private ListAdapter adapter;
    private OnFlipListener onFlipListener;
    private int currentPage;
    private View pageView;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        pageView = null;
        currentPage = 0;
        showPage();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        // No over-flip effect is drawn.
    }

    public void flipTo(int page) {
        if (adapter != null && page >= 0 && page < adapter.getCount()) {
            currentPage = page;
            showPage();
        }
    }

    private void showPage() {
        removeAllViews();
        if (adapter != null && currentPage < adapter.getCount()) {
            pageView = adapter.getView(currentPage, pageView, this);
            addView(pageView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (!dragging) {
                performClick();
            } else if (adapter != null) {
                int page = currentPage + (ev.getX() < downX ? 1 : -1);
                if (page >= 0 && page < adapter.getCount()) {
                    flipTo(page);
                    if (onFlipListener != null) {
                        onFlipListener.onFlippedToPage(this, page, adapter.getItemId(page));
                    }
                }
            }
        }
        return true;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            // Keeps the vertical feed from taking over a sideways swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
