/*
 * The text size is recomputed on layout after the text, the view size or the set size changes.
 * onTextChanged, onSizeChanged and setTextSize each set needsResize, and onLayout then calls
 * resizeText with the content area. resizeText steps down from the largest size one pixel at a
 * time until fits reports a fit, and stops at the 8sp floor.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to a minimum, until the text fits its width, its height
 * and its maxLines. The size set from XML or setTextSize is the largest size used.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private float minTextSize;
    private boolean needsResize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        // Passes the default TextView style, so XML attributes apply as in a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size from XML, in pixels, becomes the ceiling.
        maxTextSize = getTextSize();
        // The 8sp floor converted to pixels for this display.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels, so maxTextSize stays in pixels whatever unit came in.
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed covers a new position or size from the parent; needsResize covers text or size
        // set since the last fit.
        if (changed || needsResize) {
            // A wrap_content height grows with the text, so only a fixed height limits it.
            boolean wrapHeight = getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    wrapHeight ? 0 : bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // Returns before clearing needsResize, so a view with no width or no text is tried again
        // on the next layout.
        if (width <= 0 || text == null || text.length() == 0 || maxTextSize == 0) {
            return;
        }
        needsResize = false;
        float size = maxTextSize;
        while (size > minTextSize && !fits(text, size, width, height)) {
            // Steps of one pixel, clamped to the floor. With a max of 20px and a min of 16px it
            // tries 20, 19, 18 and 17 until one fits; reaching 16 ends the loop, and 16 is used
            // even if it doesn't fit.
            size = Math.max(minTextSize, size - 1);
        }
        if (size != getTextSize()) {
            // Calls super, so the override doesn't reset maxTextSize or set needsResize again.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // Copies the paint so measuring leaves the view's own paint untouched.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // A height of 0 means no height limit, and getMaxLines returns -1 when no line limit is
        // set.
        return (height <= 0 || layout.getHeight() <= height) && (getMaxLines() < 0 || layout.getLineCount() <= getMaxLines());
    }
}
