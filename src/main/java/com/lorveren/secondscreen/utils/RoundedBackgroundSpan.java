package com.lorveren.secondscreen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.lorveren.secondscreen.R;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final int CORNER_ROUND = 10;
    private static final int SPAN_MARGIN_LEFT = 3;
    private static final int SPAN_VERTICAL_MARGIN = 5;
    private static final int PADDING_TEXT = 5;
    private Context context;
    private float cornerRound;
    private float spanMarginLeft;
    private float spanVerticalMargin;
    private float paddingText;

    public RoundedBackgroundSpan(Context context) {
        this.context = context;
        float scaleRatio = context.getResources().getDisplayMetrics().density;
        cornerRound = CORNER_ROUND * scaleRatio;
        spanMarginLeft = SPAN_MARGIN_LEFT * scaleRatio;
        paddingText = PADDING_TEXT * scaleRatio;
        spanVerticalMargin = SPAN_VERTICAL_MARGIN * scaleRatio * 0.5f;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end) + spanMarginLeft + 2 * paddingText);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        RectF rect = new RectF(x + spanMarginLeft, top + spanVerticalMargin, x + paint.measureText(text, start,
                end) + spanMarginLeft + 2 * paddingText, bottom - spanVerticalMargin);
        paint.setColor(context.getResources().getColor(R.color.application_red));
        canvas.drawRoundRect(rect, cornerRound, cornerRound, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + spanMarginLeft + paddingText, y - spanVerticalMargin, paint);
    }
}
