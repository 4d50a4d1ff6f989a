/*
 * A circular countdown that paints a filled circle behind the clock face, draws a progress sector
 * that grows with currentTime out of duration, and lays a text label over both. The label normally
 * shows the time left, and switchView flips it with a two-stage rotation to a fixed caption and
 * back, with isTime tracking which one is on show. Callers set duration first and then push
 * currentTime. Each push redraws the sector and, while the time is on show, also refreshes the
 * text.
 */
package com.lorveren.secondscreen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.utils.WidgetUtils;

public class CountDown extends RelativeLayout {

    private static final int DP_DIGIT_SIZE = 4;

    private boolean isTime = true;

    TextView clock;
    LinearLayout clockFace;

    private Paint paint;
    private int progressColor;
    private int digitBgColor;
    private RectF oval;

    private int duration;
    private int currentTime;

    /**
     * Extra radius around the clock face in pixels: 4 dp scaled by display density, so 8 px at
     * density 2.
     */
    private int pxDigitSize;

    public CountDown(Context context) {
        this(context, null);
    }

    public CountDown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.countdown_layout, this, true);
        // The circle and the progress sector are drawn in onDraw, which a layout skips by default.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        progressColor = getResources().getColor(R.color.application_yellow);
        digitBgColor = getResources().getColor(R.color.application_mint_dark);

        oval = new RectF();

        float scale = getResources().getDisplayMetrics().density;
        pxDigitSize = (int) (DP_DIGIT_SIZE * scale);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clock = findViewById(R.id.text);
        clockFace = findViewById(R.id.clock_face);
    }

    public void switchView() {
        // The first half turns the label edge-on, from 0 to 90 degrees. Its end listener swaps the
        // content and runs a second half from 270 to 360 degrees, so the new text swings from
        // edge-on back to face-on.
        ObjectAnimator animation = ObjectAnimator.ofFloat(clock,
                "rotationY", 0.f, 90.f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The content is picked from the state before the toggle. Showing the time
                // switches to the time_left caption at 8 sp bold. Showing the caption switches
                // back to the time left at 13 sp normal.
                clock.setText(isTime ? getResources().getString(R.string.time_left) : WidgetUtils.getTimeLeft(duration, currentTime));
                clock.setTextSize((isTime ? 8 : 13));
                clock.setTypeface(null, isTime ? Typeface.BOLD : Typeface.NORMAL);
                isTime = !isTime;
                Animator animator = ObjectAnimator.ofFloat(clock, "rotationY", 270f, 360f);
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        invalidate();
        if (isTime) {
            clock.setText(WidgetUtils.getTimeLeft(duration, currentTime));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = clockFace.getX();
        float y = clockFace.getY();
        int w = clockFace.getWidth();

        paint.setColor(digitBgColor);
        canvas.drawCircle(x + w / 2, y + clockFace.getHeight() / 2, w / 2 + pxDigitSize, paint);

        // With no duration set the sector is skipped, which also keeps the sweep below from
        // dividing by zero.
        if (duration > 0) {
            paint.setColor(progressColor);

            oval.set(x - pxDigitSize, y - pxDigitSize, x + w + pxDigitSize, y + w + pxDigitSize);
            // The sector starts at 270 degrees, the top, and sweeps clockwise. The sweep uses
            // integer maths, so duration 120 and currentTime 30 give 90 degrees, a quarter circle.
            // The oval uses the face width for both sides, so it lines up with the backing circle
            // only for a square face.
            canvas.drawArc(oval, 270, 360 * currentTime / duration, true, paint);
        }
    }
}
