/*
 * Runs the left drawer: a LeftMenuAdapter list, a footer that opens ConfidentPoliceActivity, and a
 * separate exit row that reads as exit or auth depending on authorization. Selecting a list row
 * unchecks the exit row, and clicking the exit row deselects every list row, so the two share one
 * selection. Auth changes arrive over the default EventBus and add or remove the comments row at
 * index 2. Special-project rows are inserted after the fixed rows by index offsets.
 */
package com.lorveren.secondscreen.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.ConfidentPoliceActivity;
import com.lorveren.secondscreen.event.OnAuthStateChangedEvent;
import com.lorveren.secondscreen.utils.User;
import com.sydetra.app.thaipyn.appcore.navigation.AppNavigationDrawerFragment;
import com.sydetra.app.thaipyn.appcore.navigation.ItemSelected;

import de.greenrobot.event.EventBus;

public class NavigationDrawerFragment extends AppNavigationDrawerFragment implements View.OnClickListener{

    /**
     * Index of the comments row, between PROFILE at 1 and TV_SHOW; also where special rows start
     * while unauthorized.
     */
    private static final int COMMENTS_POSITION = 2;
    /**
     * First special-row index while authorized, one past the comments row.
     */
    private static final int SPECIAL_START_POSITION = 3;

    @Bind(R.id.exit)
    CheckedTextView exit;

    @Bind(R.id.selected_indicator)
    View indicator;

    LeftMenuAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check guards against registering the same instance twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        exit.setOnClickListener(this);
        setDrawerMode(User.isAuthorized());
        if (User.isAuthorized()) {
            addCommentsItem();
        }
        View confidentPolice = LayoutInflater.from(view.getContext()).inflate(R.layout.confident_footer, null);
        confidentPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfidentPoliceActivity.start(v.getContext());
            }
        });
        mDrawerListView.addFooterView(confidentPolice);
    }

    private void setDrawerMode(boolean authorized) {
        if (authorized) {
            exit.setText(getString(R.string.left_menu_title_exit));
            exit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exit, 0,0,0);
        } else {
            exit.setText(getString(R.string.left_menu_title_auth));
            exit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_auth, 0,0,0);
        }
    }

    @Override
    protected int getNavigationDrawerLayoutId() {
        return R.layout.left_menu_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BaseAdapter createDrawerAdapter() {
        adapter = new LeftMenuAdapter(getActivity());
        return adapter;
    }

    @Override
    protected ItemSelected<MenuItem> getItemSelected(int position) {
        exit.setChecked(false);
        indicator.setVisibility(View.INVISIBLE);
        // Returns null while the adapter has not been created yet.
        ItemSelected<MenuItem> item = null;
        if (adapter != null) {
           adapter.selectItem(position);
            item = new ItemSelected<>(adapter.getItem(position));
        }
        return item;
    }

    public void addSpecialItem(MenuItem item, int position) {
        // Offsets position past the fixed rows: while authorized, position 0 lands at 3, after
        // SECOND_SCREEN, PROFILE and comments; otherwise it lands at 2. In both cases, in the
        // initial list the first special row goes just ahead of TV_SHOW.
        addMenuItem(item, position + (User.isAuthorized() ? SPECIAL_START_POSITION : COMMENTS_POSITION));
    }

    public void addMenuItem(MenuItem item, int position) {
        if (adapter != null) {
            adapter.insert(item, position);
        }
    }

    public void addMenuItem(MenuItem item) {
        if (adapter != null) {
            adapter.add(item);
        }
    }

    public void showAirIndicator(int projectId) {
        if (adapter != null) {
            adapter.showOnAirIndicator(projectId);
        }
    }

    public void hideAirIndicator(int projectId) {
        if (adapter != null) {
            adapter.hideOnAirIndicator(projectId);
        }
    }

    public void highLightSpecialProject(int projectId) {
        // adapter is used without a null check, so this must follow createDrawerAdapter; a project
        // id with no row passes -1 on to highLightPosition.
        int position = adapter.getItemPositionByProjectId(projectId);
        highLightPosition(position);
    }

    public void addCommentsItem() {
        MenuItem item = MenuItem.create(MenuItem.MenuItemType.MY_COMMENTS, getResources());
        addMenuItem(item, COMMENTS_POSITION);
    }

    public void removeCommentsItem() {
        if (adapter != null) {
            // Removes whatever row sits at index 2, so it relies on the comments row having been
            // added there earlier.
            adapter.remove(adapter.getItem(COMMENTS_POSITION));
        }
    }

    @Override
    public void onClick(View v) {
        // -1 matches no row, so every list row is deselected while the exit row takes the checked
        // look.
        adapter.selectItem(-1);
        exit.setChecked(true);
        indicator.setVisibility(View.VISIBLE);
        closeDrawer();
        if (v.getId() == R.id.exit) {
            if (mCallbacks != null)
                mCallbacks.onExitClick();
        }
    }

    /**
     * EventBus calls this on the main thread because of its name, so the views can be changed
     * directly.
     */
    public void onEventMainThread(OnAuthStateChangedEvent event) {
        setDrawerMode(event.isAuth);
        if (event.isAuth) {
            addCommentsItem();
        } else {
            removeCommentsItem();
        }
    }
}
