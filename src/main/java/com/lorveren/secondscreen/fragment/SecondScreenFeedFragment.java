/*
 * Adds a CountDown overlay to the feed that tracks the real-time clock, plus a small button that
 * brings it back after the user dismisses it. A touch listener on the feed calls onDismiss, which
 * slides the button in, and calls onClick(), which toggles the countdown's view on the UI thread.
 * Tapping the button slides it out and moves the countdown back to its resting position. The timer
 * hooks set the duration and current time only while the fragment is resumed, and reset hides both
 * views.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.RealTimer;
import com.lorveren.secondscreen.view.CountDown;

public abstract class SecondScreenFeedFragment extends BaseFeedFragment implements FeedTouchListener.DismissCallbacks, View.OnClickListener {

    @Bind(R.id.countdown)
    protected CountDown countDown;

    @Bind(R.id.show_countdown)
    protected ImageView showCountdown;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The touch listener gets the feed, the countdown and this fragment as its dismiss
        // callbacks.
        FeedTouchListener feedTouchListener = new FeedTouchListener(feed, countDown, this);
        feed.addOnItemTouchListener(feedTouchListener);

        showCountdown.setOnClickListener(this);
    }

    @Override
    protected void startTimers() {
        super.startTimers();
        // Timers may start while the fragment is not resumed. The countdown is updated only when
        // it is, and later ticks go through onTimerTick under the same guard.
        if (isResumed()) {
            countDown.setDuration(seriesModel.realDuration);
            countDown.setCurrentTime(RealTimer.getInstance().getRealTime());
            countDown.invalidate();
            // Both views GONE means the user has not dismissed the countdown. If the restore
            // button is visible, the countdown stays hidden until the button is tapped.
            if (countDown.getVisibility() == View.GONE && showCountdown.getVisibility() == View.GONE) //Если просто отсутствует
                countDown.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDismiss() {
        showCountdown.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_show);
        showCountdown.startAnimation(animation);
    }


    @Override
    public void onClick() {
        // switchView is posted to the UI thread, so it runs there whichever thread calls
        // onClick().
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDown.switchView();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_countdown) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_hide);
            showCountdown.startAnimation(animation);
            showCountdown.setVisibility(View.GONE);
            // translationX 0 returns the countdown to its layout position over 600 ms, and the
            // null listener drops any listener left on the shared ViewPropertyAnimator.
            countDown.animate().translationX(0).setDuration(600).setListener(null);
        }
    }


    @Override
    public void reset() {
        super.reset();
        // Any exception from hiding the views, such as a NullPointerException after unbind has
        // nulled them, is printed and not rethrown, so the reset finishes.
        try{
            countDown.setVisibility(View.GONE);
            showCountdown.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onTimerTick(boolean scroll) {
        super.onTimerTick(scroll);
        if (isResumed()) countDown.setCurrentTime(RealTimer.getInstance().getRealTime());
    }
}
