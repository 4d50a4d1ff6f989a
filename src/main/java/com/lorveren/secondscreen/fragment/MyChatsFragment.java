/*
 * Lists the user's chats in a ListView and opens the one tapped. The list is fetched once through
 * LoadMyChatsRequest into a MyChatsAdapter, which the fragment keeps, so later view recreations
 * reuse it without loading again. While resumed, the fragment is registered with MessageManager so
 * unread-count changes redraw the list, and it unregisters in onPause. A tap swaps a
 * CurrentChatFragment into this activity on tablets, or starts CurrentChatActivity otherwise,
 * passing the chosen MyChatModel either way.
 */
package com.lorveren.secondscreen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.activity.CurrentChatActivity;
import com.lorveren.secondscreen.adapter.MyChatsAdapter;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.lorveren.secondscreen.api.request.LoadMyChatsRequest;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.view.AppToolBar;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import java.util.List;

public class MyChatsFragment extends BaseFragment implements AdapterView.OnItemClickListener, MessageManager.OnChangeUnreadMessageNumberListener {
    @Bind(R.id.chats)
    ListView chats;

    MyChatsAdapter adapter;

    public static MyChatsFragment newInstance() {
        final Bundle args = new Bundle();
        final MyChatsFragment myChatsFragment = new MyChatsFragment();
        myChatsFragment.setArguments(args);
        return myChatsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_chats_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer is added before any adapter is set, and marked not selectable so taps on it
        // are not reported as item clicks. With no headers, item positions still match adapter
        // positions.
        chats.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.my_chats_footer, chats, false), null, false);
        chats.setOnItemClickListener(this);
        // Only a first view, or one after a failed load, triggers a request; otherwise the kept
        // adapter is simply reattached.
        if (adapter == null) {
            loadChats();
        } else {
            onChatsLoaded();
        }
    }

    @Override
    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return OnShowBrandingEvent.ScreenTarget.COMMENTS;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setHomeIndicator(R.mipmap.ic_toolbar_home);
        final AppToolBar toolbar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
        toolbar.setCommentsStyle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is not registered while paused, so counts are refreshed once on resume to
        // catch changes missed in between.
        updateNumbers();
        GaHelper.trackingScreen(getActivity(), "Comments_Screen");
        FlurryAgent.logEvent("Comments_Screen");
        // Paired with removeListener in onPause so MessageManager never calls back into a paused
        // fragment.
        MessageManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().removeListener(this);
    }


    private void loadChats() {
        // The request goes through the fragment's loader manager, and the callback receives the
        // parsed list of chats.
        getFragmentLoaderManager().load(new LoadMyChatsRequest(), new AppApiLoaderManager.LoadCompleteCallback<List<MyChatModel>>() {
            @Override
            public void onLoaded(List<MyChatModel> myChatModels) {
                // The adapter is only created on success; after onFail it stays null, so the next
                // onViewCreated tries loading again.
                adapter = new MyChatsAdapter(getActivity(), R.layout.item_my_chat_layout);
                adapter.addAll(myChatModels);
                onChatsLoaded();
            }

            @Override
            public void onFail(AppApiErrorResponse failError) {
            }
        });
    }

    private void onChatsLoaded() {
        chats.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On a tablet the chat opens in the R.id.chat_fragment container of the same activity. On
        // a phone the model goes as the "model" extra.
        if (Config.IS_TABLET) {
            ((BaseSecondScreenActivity) getActivity()).switchFragment(R.id.chat_fragment, CurrentChatFragment.newInstance(adapter.getItem(position)));
        } else {
            Intent intent = new Intent(getActivity(), CurrentChatActivity.class);
            intent.putExtra("model", adapter.getItem(position));
            startActivity(intent);
        }
    }

    private void updateNumbers() {
        if (adapter != null) {
            // Invalidating makes the ListView rebuild every row, which is how new unread numbers
            // get drawn; with no adapter yet, nothing is drawn.
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onChangeNumber(int id, int number) {
        // The chat id and count are not used here; any change redraws the whole list.
        updateNumbers();
    }
}
