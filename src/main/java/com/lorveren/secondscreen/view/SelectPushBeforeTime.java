/*
 * A SeekBar that paints two dark split markers across its track, dividing the width between the
 * side paddings into three equal parts. The track height, side padding and marker half-width come
 * from dimension resources. Each redraw rebuilds one reusable path holding the markers. A marker
 * is left out when the progress sits on it: the first at progress 1 and the second at progress 2.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lorveren.secondscreen.R;

public class SelectPushBeforeTime extends SeekBar {

    private static final int ROUNDING_ADJUSTMENT = 1;
    private static final int SPLIT_COLOR = 0xFF232323;

    private Paint splitPaint = new Paint();
    private Path splitPath;
    private float trackHeight;
    private float trackPadding;
    private float splitWidth;

    public SelectPushBeforeTime(Context context) {
        this(context, null);
    }

    public SelectPushBeforeTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPushBeforeTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        splitPaint.setColor(SPLIT_COLOR);
        splitPaint.setAntiAlias(true);
        splitPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        splitPath = new Path();
        splitPath.setFillType(Path.FillType.EVEN_ODD);
        trackHeight = getResources().getDimension(R.dimen.progress_change_before_time_height);
        trackPadding = getResources().getDimension(R.dimen.progress_change_before_time_padding);
        splitWidth = getResources().getDimension(R.dimen.progress_change_before_time_split);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // For a width of 330 and padding of 15, part is 100, which puts the markers at x 115 and x
        // 215.
        float part = (getWidth() - trackPadding * 2) / 3;

        float linePosition = trackPadding + part;
        // The top and bottom of a track centred vertically.
        float top = (float) (getHeight() * 0.5 - trackHeight * 0.5);
        float bottom = (float) (getHeight() * 0.5 + trackHeight * 0.5);

        splitPath.reset();
        int progress = getProgress();
        if (progress != 1) {
            // Each marker is 2 * splitWidth wide and reaches one pixel past the track's top and
            // bottom.
            splitPath.addRect(linePosition - splitWidth, top - ROUNDING_ADJUSTMENT, linePosition + splitWidth, bottom + ROUNDING_ADJUSTMENT, Path.Direction.CW);
        }
        linePosition += part;
        if (progress != 2) {
            splitPath.addRect(linePosition - splitWidth, top - ROUNDING_ADJUSTMENT, linePosition + splitWidth, bottom + ROUNDING_ADJUSTMENT, Path.Direction.CW);
        }

        canvas.drawPath(splitPath, splitPaint);
    }
}
