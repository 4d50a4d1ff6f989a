/*
 * Tablet variant of the second-screen activity: it locks the screen to landscape, supplies a
 * tablet chat fragment, skips the navigation drawer and hides the action bar's up arrow. When the
 * feed fragment changes, it also restores the chat pane if that pane holds some other fragment.
 */
package com.lorveren.secondscreen.activity;

import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.fragment.BaseChatFragment;
import com.lorveren.secondscreen.fragment.BaseFeedFragment;
import com.lorveren.secondscreen.fragment.TabletChatFragment;

public class TabletSecondScreenActivity extends BaseSecondScreenActivity {

    @Override
    protected void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected BaseChatFragment createChatFragment() {
        return new TabletChatFragment();
    }

    @Override
    protected void initNavigationDrawer() {

    }

    /**
     * Swaps in the feed fragment, then puts the stored chatFragment back into the chat pane unless
     * a TabletChatFragment is already there, so chat stays beside the feed.
     */
    protected void switchFragmentAndSendStatistic(BaseFeedFragment fragment){
        switchFragment(fragment);
        if(!(getSupportFragmentManager().findFragmentById(R.id.chat_fragment) instanceof TabletChatFragment)){
            switchFragmentImpl(R.id.chat_fragment, chatFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        return true;
    }

    @Override
    protected int minFragmentCount() {
        return 1;
    }
}
