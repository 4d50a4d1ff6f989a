/*
 * Phone form of the second-screen activity: portrait only, with a PhoneChatFragment as its chat, a
 * chat area shown or hidden by OnChangeChatVisibilityEvent, and a learning overlay shown by
 * OnChatExpandedEvent and dismissed by its close button. Back presses unwind these layers one at a
 * time before leaving the screen.
 */
package com.lorveren.secondscreen.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.event.OnChangeChatVisibilityEvent;
import com.lorveren.secondscreen.event.OnChatExpandedEvent;
import com.lorveren.secondscreen.fragment.BaseChatFragment;
import com.lorveren.secondscreen.fragment.PhoneChatFragment;
import com.lorveren.secondscreen.fragment.TabsChatFragment;

public class PhoneSecondScreenActivity extends BaseSecondScreenActivity implements View.OnClickListener {

    @Bind(R.id.chat_wrapper)
    RelativeLayout chatWrapper;

    @Bind(R.id.chat_learning_layout)
    RelativeLayout chatLearning;
    @Bind(R.id.close_learning)
    View closeLearning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the views being bound by the time super.onCreate returns.
        closeLearning.setOnClickListener(this);
    }

    @Override
    protected void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected BaseChatFragment createChatFragment() {
        return new PhoneChatFragment();
    }

    @Override
    protected int minFragmentCount() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        // The fragment at chat_fragment must be a TabsChatFragment or this cast throws.
        TabsChatFragment chatFragment = (TabsChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        // Closes the overlay first, then an open chat inside a visible wrapper, and only then
        // leaves the activity.
        if (chatLearning.getVisibility() == View.VISIBLE) {
            chatLearning.setVisibility(View.GONE);
        } else if (chatWrapper.getVisibility() == View.VISIBLE && chatFragment.isOpenChat()) {
            chatFragment.hideChat();
        } else {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(OnChangeChatVisibilityEvent event) {
        chatWrapper.setVisibility(event.visibility);
        // Any visibility other than VISIBLE, INVISIBLE included, unsubscribes the chat fragment.
        if (event.visibility == View.VISIBLE) {
            chatFragment.subscribe();
        } else {
            chatFragment.unsubscribe();
        }
    }

    public void onEventMainThread(OnChatExpandedEvent event) {
        chatLearning.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_learning) {
            chatLearning.setVisibility(View.GONE);
        }
    }
}
