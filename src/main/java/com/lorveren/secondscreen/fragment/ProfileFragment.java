/*
 * Shows the user's profile as a header with project tabs above a list of achievements. The
 * StartModel passed in arguments gives the default achievements. A loaded ScoreModel, when
 * present, replaces them. defaultInit reads the model and fills the adapter with main-screen
 * achievements, and onViewCreated relies on both being set. For an authorized user,
 * onProfileLoaded fetches the score once and caches it in scoreModel, after which tab switches and
 * refreshes read from the cache. A logout event drops the cache and falls back to the StartModel
 * lists.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.AchievementAdapter;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.lorveren.secondscreen.api.model.ScoreModel;
import com.lorveren.secondscreen.api.model.ScoreProjectModel;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.StartModel;
import com.lorveren.secondscreen.api.request.LoadScoreRequest;
import com.lorveren.secondscreen.event.OnAuthStateChangedEvent;
import com.lorveren.secondscreen.event.OnClickEvent;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.fragment.header.ProfileHeader;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.utils.StatisticHelper;
import com.lorveren.secondscreen.utils.User;
import com.lorveren.secondscreen.view.AppToolBar;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProfileFragment extends BaseFragment implements ProfileHeader.OnEventListener {

    StartModel startModel;
    ScoreModel scoreModel;
    AchievementAdapter adapter;

    ProfileHeader profileHeader;

    @Bind(R.id.content)
    ListView content;

    /**
     * The model is stored under "start_model", the same key defaultInit reads back. It must be
     * Serializable to fit in the Bundle.
     */
    public static ProfileFragment newInstance(StartModel startModel) {
        Bundle args = new Bundle();
        args.putSerializable("start_model", startModel);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated with the list as its parent only to get layout params (attach is
        // false), because ListView attaches it itself through addHeaderView.
        profileHeader = new ProfileHeader(getLayoutInflater(savedInstanceState).inflate(R.layout.profile_fragment_header_layout, content, false));
        // The header is added before setAdapter, as older ListView versions require that order.
        content.addHeaderView(profileHeader.root);
        content.setAdapter(adapter);
        // Tabs are built from startModel, so they exist even when the user is not authorized and
        // no score is ever loaded.
        profileHeader.createTabs(startModel);
        if (User.isAuthorized()) {
            onProfileLoaded();
        } else {
            profileHeader.setUnAuthStyle();
        }
    }

    @Override
    public void defaultInit() {
        super.defaultInit();
        startModel = (StartModel) getArguments().getSerializable("start_model");
        adapter = new AchievementAdapter(getActivity());
        // Before any tab selection or score load, the list starts with the main-screen
        // achievements from startModel.
        adapter.addAll(getAchievements(SpecialProject.SECOND_SCREEN_ID));
    }

    private List<AchievementModel> getAchievements(int id) {
        // For example, an id equal to SECOND_SCREEN_ID gives the main-screen list. Any other id is
        // treated as a special project id.
        return id == SpecialProject.SECOND_SCREEN_ID ? forSecondScreen() : forSpecialProject(id);
    }

    private List<AchievementModel> forSecondScreen() {
        // Uses the score's main-screen list once a score has loaded, and otherwise uses the start
        // model's list.
        return scoreModel != null ? scoreModel.mainScreen.achievements : startModel.mainScreen.achievements;
    }

    private List<AchievementModel> forSpecialProject(int id){
        // Falls back to the start model's project both when no score has loaded and when the score
        // has no project with this id.
        if (scoreModel != null) {
            ScoreProjectModel scoreProjectModel = scoreModel.getProjectFromId(id);
            if (scoreProjectModel != null) return scoreProjectModel.achievements;
        }
        return startModel.getProjectFromId(id).achievements;
    }

    @Override
    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return OnShowBrandingEvent.ScreenTarget.PROFILE;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setHomeIndicator(R.mipmap.ic_toolbar_home);
        AppToolBar toolBar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
        toolBar.setProfileStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header's listener is set only between onResume and onPause, so tab and auth clicks
        // reach this fragment only while it is resumed.
        profileHeader.setEventListener(this);
        GaHelper.trackingScreen(getActivity(), "Profile_Screen");
        FlurryAgent.logEvent("Profile_Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        profileHeader.setEventListener(null);
    }

    private void loadUserScore() {
        getFragmentLoaderManager().load(new LoadScoreRequest(), new AppApiLoaderManager.LoadCompleteCallback<ScoreModel>() {
            @Override
            public void onLoaded(ScoreModel model) {
                scoreModel = model;
                scoreModel.mainScreen.combine(startModel.mainScreen);
                for (ScoreProjectModel scoreProjectModel: scoreModel.specialProjects ) {
                    scoreProjectModel.combine(startModel.getProjectFromId(scoreProjectModel.id));
                }
                onScoreLoaded();
            }

            // On failure nothing changes: scoreModel stays null and the list keeps showing
            // start-model achievements.
            @Override
            public void onFail(AppApiErrorResponse errorResponse) {
            }
        });
    }

    private void onScoreLoaded() {
        // The header gets the new score before invalidate, and the list is rebuilt for whichever
        // tab is selected at that moment.
        profileHeader.scoreModel = scoreModel;
        profileHeader.invalidate();
        adapter.clear();
        adapter.addAll(getAchievements(profileHeader.getSelectedTabId()));
    }

    private void onProfileLoaded() {
        profileHeader.setUserModel(User.getUser());
        // The network is queried only while no score is cached. Otherwise the cached score is
        // applied again.
        if (scoreModel == null) loadUserScore();
        else onScoreLoaded();
    }

    @Override
    public void onSwitchTab(int projectId) {
        // Clears and refills the adapter for the chosen project, then redraws the header for the
        // new selection.
        adapter.clear();
        adapter.addAll(getAchievements(projectId));
        profileHeader.invalidate();
    }

    @Override
    public void onAuthClick(View view) {
        EventBus.getDefault().post(new OnClickEvent(view.getId()));
        new StatisticHelper(getActivity()).onAuthStat();
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread. Only logout
     * is handled here.
     */
    public void onEventMainThread(OnAuthStateChangedEvent event) {
        if (!event.isAuth) {
            profileHeader.setUnAuthStyle();
            // Dropping the cached score makes getAchievements fall back to startModel, and makes
            // the next onProfileLoaded fetch a fresh score.
            this.scoreModel = null;
            adapter.clear();
            adapter.addAll(getAchievements(profileHeader.getSelectedTabId()));
        }
    }
}
