/*
 * A badge that shows a number over a background and plays paired animations on both. The four
 * animations are loaded once after inflation and reused, so showAnimation and newWidgetAnimation
 * only work after onFinishInflate has run. Each of those methods starts one animation on the
 * background and its counterpart on the count at the same moment.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveren.secondscreen.R;

public class NewWidgetNotification extends RelativeLayout {
    View background;
    TextView number;
    Animation newWidgetBackground;
    Animation newWidgetCount;
    Animation showWidgetBackground;
    Animation showWidgetCount;

    public NewWidgetNotification(Context context) {
        this(context, null);
    }

    public NewWidgetNotification(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewWidgetNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.new_widget_notification, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        background = findViewById(R.id.background);
        number = findViewById(R.id.count);
        // The animations are loaded here together with the view lookups, so both pairs exist as
        // soon as the layout is ready.
        newWidgetBackground= AnimationUtils.loadAnimation(getContext(), R.anim.new_widget_notification_bg);
        newWidgetCount= AnimationUtils.loadAnimation(getContext(), R.anim.new_widget_notification_count);
        showWidgetBackground= AnimationUtils.loadAnimation(getContext(), R.anim.show_scale);
        showWidgetCount= AnimationUtils.loadAnimation(getContext(), R.anim.show_scale_alpha);
    }

    public void setNumber(int number) {
        // The value is shown as plain decimal text with no cap or formatting, so 0 and negative
        // numbers display as given.
        this.number.setText(String.valueOf(number));
    }

    public void showAnimation() {
        background.startAnimation(showWidgetBackground);
        number.startAnimation(showWidgetCount);
    }

    public void newWidgetAnimation() {
        background.startAnimation(newWidgetBackground);
        number.startAnimation(newWidgetCount);
    }
}
