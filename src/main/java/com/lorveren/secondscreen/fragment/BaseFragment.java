/*
 * Base for the app's fragments: each one is registered on the default EventBus in onCreate and
 * unregistered in onDestroy, posts branding and banner events built from getScreenTarget, and
 * styles the toolbar. Subclasses change what is shown by overriding getScreenTarget, the two event
 * factories and fragmentResumed, which onResume calls after posting branding; by default it hides
 * chat.
 */
package com.lorveren.secondscreen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.event.OnChangeChatVisibilityEvent;
import com.lorveren.secondscreen.event.OnShowBannerEvent;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.view.AppToolBar;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;
import com.sydetra.app.thaipyn.appcore.fragments.AppLoaderFragment;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends AppLoaderFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second register of the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu can be built while the fragment is detached, so the toolbar is styled only when
        // an activity exists.
        if (getActivity() != null) {
            // Both casts require the host to be an AppToolBarActivity whose toolbar is an
            // AppToolBar.
            AppToolBar toolBar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
            toolBar.setDefaultStyle();
            setHomeIndicator(R.mipmap.ic_toolbar_home_gray);
        }
    }

    protected void setHomeIndicator(int resource) {
        ActionBar supportActionBar = ((AppToolBarActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(resource);
        }
    }

    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        return layoutManager;
    }

    @Override
    public void defaultInit() {
        super.defaultInit();
        // The banner event is posted on default initialisation, while branding waits for every
        // onResume.
        EventBus.getDefault().post(createShowBannerEvent());
    }

    protected void onShowChatFragment() {
        // Chat visibility is never posted when Config.IS_TABLET is set.
        if (!Config.IS_TABLET) {
            EventBus.getDefault().post(new OnChangeChatVisibilityEvent(View.VISIBLE));
        }
    }

    protected void onHideChatFragment() {
        if (!Config.IS_TABLET) {
            EventBus.getDefault().post(new OnChangeChatVisibilityEvent(View.GONE));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(createShowBrandingEvent());
        fragmentResumed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void fragmentResumed() {
        onHideChatFragment();
    }

    protected OnShowBrandingEvent createShowBrandingEvent() {
        return new OnShowBrandingEvent(getScreenTarget());
    }

    protected OnShowBannerEvent createShowBannerEvent() {
        return new OnShowBannerEvent(getScreenTarget());
    }

    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return OnShowBrandingEvent.ScreenTarget.NONE;
    }

    /**
     * Gives every subclass at least one onEventMainThread method, which EventBus needs at register
     * time; Boolean posts are otherwise ignored.
     */
    public void onEventMainThread(Boolean event) {

    }

    protected void showSoftInput(EditText toInput) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(toInput, 0);
    }

    protected void hideSoftInput(EditText fromInput) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the field's window token, so the field must be attached to a
        // window.
        imm.hideSoftInputFromWindow(fromInput.getWindowToken(), 0);
    }
}
