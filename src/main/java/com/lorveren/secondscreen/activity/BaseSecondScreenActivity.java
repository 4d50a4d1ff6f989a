/*
 * Hosts the second-screen feed, chat, navigation drawer and ad views, and builds one controller
 * per special project from the StartModel passed in the launching intent. Drawer selections and
 * EventBus events swap the container to a cached feed fragment per FeedPage, open dialogs, or load
 * banners and branding. Audio search results arrive as SearchCompleteEvent. An accepted detection
 * updates lastProjectId and the on-air indicator, may raise an on-air or end-of-series dialog
 * while the activity is resumed, and is passed on to every resumed feed fragment. onAir and
 * lastProjectId are shared by onSearchCompleted and the reset-feed handler, so the order of their
 * updates decides when the air indicator appears again.
 */
package com.lorveren.secondscreen.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.RealTimer;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.api.model.MainScreenModel;
import com.lorveren.secondscreen.api.model.SeriesModel;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.StartModel;
import com.lorveren.secondscreen.api.request.GetPixelRequest;
import com.lorveren.secondscreen.api.request.LogoutRequest;
import com.lorveren.secondscreen.api.request.UpdateLastViewedMessageRequest;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialog;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;
import com.lorveren.secondscreen.dialogs.ExitConfirmDialog;
import com.lorveren.secondscreen.dialogs.NewVersionDialog;
import com.lorveren.secondscreen.dialogs.ShareAchievementDialog;
import com.lorveren.secondscreen.dialogs.ShareDialog;
import com.lorveren.secondscreen.event.OnAchievementsShareEvent;
import com.lorveren.secondscreen.event.OnAuthStateChangedEvent;
import com.lorveren.secondscreen.event.OnClickEvent;
import com.lorveren.secondscreen.event.OnResetFeedEvent;
import com.lorveren.secondscreen.event.OnSeriesLoadedEvent;
import com.lorveren.secondscreen.event.OnShareWidgetEvent;
import com.lorveren.secondscreen.event.OnShowBannerEvent;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.event.OnSwitchFeedPageEvent;
import com.lorveren.secondscreen.event.SearchCompleteEvent;
import com.lorveren.secondscreen.fragment.AuthFragment;
import com.lorveren.secondscreen.fragment.BaseChatFragment;
import com.lorveren.secondscreen.fragment.BaseFeedFragment;
import com.lorveren.secondscreen.fragment.MyChatsFragment;
import com.lorveren.secondscreen.fragment.ProfileFragment;
import com.lorveren.secondscreen.fragment.SpecialPageFragment;
import com.lorveren.secondscreen.fragment.TabsChatFragment;
import com.lorveren.secondscreen.fragment.TvProgramFragment;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.specialproject.ApiFeedPage;
import com.lorveren.secondscreen.specialproject.ApiSpecialProjectController;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.specialproject.ResControllerFactory;
import com.lorveren.secondscreen.specialproject.SpecialProjectController;
import com.lorveren.secondscreen.utils.AdSdkUtils;
import com.lorveren.secondscreen.utils.ChangeProjectDetector;
import com.lorveren.secondscreen.utils.Foreground;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.StatisticHelper;
import com.lorveren.secondscreen.utils.TNSUtils;
import com.lorveren.secondscreen.utils.User;
import com.lorveren.secondscreen.view.BannerFullScreenView;
import com.lorveren.secondscreen.view.BannerView;
import com.lorveren.secondscreen.view.BrandingView;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;
import com.sydetra.app.thaipyn.appcore.navigation.AppNavigationDrawerFragment;
import com.sydetra.app.thaipyn.appcore.navigation.ItemSelected;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the chat fragment, the back-stack depth at which back asks to exit, and the
 * screen orientation, all used in onCreate or back handling.
 */
public abstract class BaseSecondScreenActivity extends PushReceiverActivity implements AppNavigationDrawerFragment.NavigationDrawerCallbacks<MenuItem>, BannerFullScreenView.OnTimeOutListener {
    /**
     * Sentinel meaning use the default yellow status bar; -2 is 0xFFFFFFFE as an ARGB int, so that
     * near-white colour cannot be requested explicitly.
     */
    public static final int UNDEFINED_COLOR = -2;
    /**
     * Bundle key for the selected drawer position, written in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String NAVIGATION_DRAWER_POSITION_ID = "navigation_drawer_position_id";


    protected BaseChatFragment chatFragment;

    @Bind(R.id.main_layout)
    protected RelativeLayout mainLayout;
    @Bind(R.id.banner)
    protected BannerView banner;
    @Bind(R.id.banner_full_screen)
    protected BannerFullScreenView bannerFullScreen;
    @Bind(R.id.branding_top)
    protected BrandingView brandingTop;
    @Bind(R.id.branding_bottom)
    protected BrandingView brandingBottom;

    /**
     * Mirrors this activity's resumed state, so detection dialogs are raised only while it is in
     * front.
     */
    private boolean isResumed;
    /**
     * Whether the air indicator is shown for lastProjectId; a reset of that project's feed clears
     * it.
     */
    private boolean onAir;
    private StatisticHelper statisticHelper = new StatisticHelper(this);
    /**
     * One feed fragment per FeedPage, created lazily in getFeedFragment and reused on every later
     * switch to the same page.
     */
    private Map<FeedPage, BaseFeedFragment> feeds;
    /**
     * Static, so controllers are shared by every instance of this activity and outlive its
     * recreation; keyed by special project id.
     */
    private static final SparseArray<SpecialProjectController> controllers = new SparseArray<>();

    /**
     * Project of the last accepted detection, -1 before the first one.
     */
    private int lastProjectId;

    private StartModel startModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation();
        setContentView(R.layout.activity_second_screen);
        feeds = new HashMap<>();

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The launching intent must carry a StartModel under this key; a missing extra leaves it
        // null and the next line fails.
        startModel = (StartModel) getIntent().getSerializableExtra("start_model");
        // Must run before initNavigationMenu, which reads each project's menu item from these
        // controllers.
        initControllers(startModel.specialProjects);
        AdSdkUtils.getInstance().setStartModel(startModel);
        addChatFragment();
        // A fresh start passes -1, so the drawer selects its first item; a restored state passes
        // the saved position (0 if absent), which is only highlighted.
        int currentLeftMenuItemPosition = savedInstanceState == null ?
                -1 :
                savedInstanceState.getInt(NAVIGATION_DRAWER_POSITION_ID, 0);

        initNavigationMenu(currentLeftMenuItemPosition);

        // Registers for onTimeOut, where the full-screen ad is removed and the version check runs.
        bannerFullScreen.setListener(this);
        bannerFullScreen.showAd(AdSdkUtils.getInstance().getFullScreenUrl());
        lastProjectId = -1;
        Foreground.get(this).addListener(foregroundListener);

        trackPixel();
    }

    /**
     * The second-screen controller is replaced first on each call. A project carrying an API feed
     * page always gets a new ApiSpecialProjectController; otherwise a controller already in the
     * static map is reused, or one is built from resources. Each chosen controller is updated with
     * the project's current data and stored under its id, replacing any earlier entry.
     */
    private void initControllers(List<SpecialProject> specialProjects) {
        ResControllerFactory resFactory = new ResControllerFactory(this);
        controllers.put(SpecialProject.SECOND_SCREEN_ID, resFactory.get(SpecialProject.SECOND_SCREEN_ID));
        for (SpecialProject specialProject : specialProjects) {
            final ApiFeedPage feedPage = specialProject.getFeedPage();
            SpecialProjectController controller;
            if (feedPage != null) {
                controller = new ApiSpecialProjectController(feedPage);
            } else if (controllers.indexOfKey(specialProject.id) >= 0) {
                controller = controllers.get(specialProject.id);
            } else {
                controller = resFactory.get(specialProject.id);
            }
            controller.update(specialProject);
            controllers.put(specialProject.id, controller);
        }
    }

    private void addChatFragment() {
        chatFragment = createChatFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.chat_fragment, chatFragment).commit();
    }

    /**
     * Adds the optional special page item, then each special project's item at its list index, so
     * the drawer order follows startModel.specialProjects.
     */
    private void initNavigationMenu(int currentLeftMenuItemPosition) {
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getNavigationDrawer();

        if (startModel.specialPage != null) {
            MenuItem specialMenuItem = new MenuItem.Builder(MenuItem.MenuItemType.SPECIAL_PAGE)
                    .setTitle(startModel.specialPage.name)
                    .setIconId(R.drawable.ic_special_page)
                    .setSpecialShow(false)
                    .build();
            drawerFragment.addMenuItem(specialMenuItem);
        }

        for (int i = 0; i < startModel.specialProjects.size(); i++) {
            SpecialProject specialProject = startModel.specialProjects.get(i);
            // Every id looked up here was registered by initControllers, since both loops walk the
            // same project list.
            drawerFragment.addSpecialItem(controllers.get(specialProject.id).getMenuItem(), i);
        }

        if (currentLeftMenuItemPosition < 0) {
            drawerFragment.selectItem(0);
        } else {
            drawerFragment.highLightPosition(currentLeftMenuItemPosition);
        }
    }

    /**
     * Builds the pixel URL from a fixed tag through TNSUtils and loads it with the shared TNSUtils
     * callback; runs on create and on each return to the foreground.
     */
    private void trackPixel() {
        final String url = new TNSUtils.UrlGenerator().get(this, "ctcsecscr_app");
        final GetPixelRequest request = new GetPixelRequest(url);
        getAppLoaderManager().load(request, TNSUtils.getCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the drawer's current selection under the key that onCreate reads.
        outState.putInt(NAVIGATION_DRAWER_POSITION_ID, getNavigationDrawer().getCurrentSelectedPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Sends the last-viewed-message update with no callback, so its result and any failure are
        // ignored.
        getAppLoaderManager().load(new UpdateLastViewedMessageRequest(), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_toolbar_home_gray);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Tears down shared singletons: the chat connection is closed and the real timer reset.
        // The foreground listener is removed so it stops calling trackPixel through this activity.
        EventBus.getDefault().unregister(this);
        ChatClient.getInstance().disconnect();
        RealTimer.getInstance().reset();
        Foreground.get(this).removeListener(foregroundListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // At the subclass-defined minimum back-stack depth, back shows an exit confirmation
        // instead of popping or finishing.
        if (fragmentManager.getBackStackEntryCount() == minFragmentCount()) {
            ExitConfirmDialog exitConfirmDialog = ExitConfirmDialog.getInstance(new Bundle());
            exitConfirmDialog.show(getSupportFragmentManager(), ExitConfirmDialog.class.getName());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(ItemSelected<MenuItem> itemSelected) {
        // Each menu type swaps the container and resets the status bar. Only SECOND_SCREEN and
        // SPECIAL_PROJECT go through the controller statistics path; the others log to analytics
        // directly.
        switch (itemSelected.item.itemType) {
            case SECOND_SCREEN:
                switchFragmentAndSendMenuStatistic(startModel.mainScreen);
                fillStatusBar(UNDEFINED_COLOR);
                break;
            case PROFILE:
                GaHelper.trackingEvent(this, "Menu", "Profile");
                FlurryAgent.logEvent("Menu_Profile");
                switchFragment(ProfileFragment.newInstance(startModel));
                fillStatusBar(UNDEFINED_COLOR);
                break;
            case MY_COMMENTS:
                GaHelper.trackingEvent(this, "Menu", "Comments");
                FlurryAgent.logEvent("Menu_Comments");
                switchFragment(MyChatsFragment.newInstance());
                fillStatusBar(UNDEFINED_COLOR);
                break;
            case SPECIAL_PROJECT:
                final SpecialProject project = startModel.getProjectFromId(itemSelected.item.projectId);
                // A project id not found in the start model leaves the screen unchanged.
                if (project != null) {
                    switchFragmentAndSendMenuStatistic(project);
                    // An empty colour falls back to the default; otherwise Color.parseColor must
                    // accept the text (for example "#FF0000"), or it throws
                    // IllegalArgumentException.
                    fillStatusBar(TextUtils.isEmpty(project.statusBarColor) ? UNDEFINED_COLOR : Color.parseColor(project.statusBarColor));
                }
                break;
            case TV_SHOW:
                GaHelper.trackingEvent(this, "Menu", "ProgrammTV");
                FlurryAgent.logEvent("Menu_ProgrammTV");
                switchFragment(new TvProgramFragment());
                fillStatusBar(UNDEFINED_COLOR);
                break;
            case SPECIAL_PAGE:
                GaHelper.trackingEvent(this, "Menu", "Special");
                FlurryAgent.logEvent("Menu_Special");
                switchFragment(SpecialPageFragment.newInstance(startModel.specialPage.url));
                fillStatusBar(UNDEFINED_COLOR);
                break;
            default:
                // Any menu type not listed here is treated as a programming error and crashes.
                throw new RuntimeException("Unknown menu item type. Menu item type = " + itemSelected.item.itemType);
        }
    }

    protected void fillStatusBar(int color) {
        // Status bar colouring needs API 21, and older devices keep their default. Clearing the
        // translucent flag and adding the system-bar-background flag are needed for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (color != UNDEFINED_COLOR) {
                window.setStatusBarColor(color);
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.application_yellow));
            }
        }
    }

    /**
     * Records the menu switch against the controller for specialProject.id, then switches.
     */
    protected void switchFragmentAndSendMenuStatistic(MainScreenModel specialProject) {
        final SpecialProjectController controller = controllers.get(specialProject.id);
        statisticHelper.switchMenuStatistic(controller);
        switchFragment(specialProject);
    }

    /**
     * Вызывается когда кликаем на спецпроект из меню
     */
    private void switchFragment(MainScreenModel specialProject) {
        // Besides swapping the fragment, this highlights the project's drawer entry, so switches
        // started by events keep the drawer in step too.
        switchFragment(getFeedFragment(specialProject));
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getNavigationDrawer();
        drawerFragment.highLightSpecialProject(specialProject.id);
    }

    /**
     * Example: two switches to projects whose controllers return equal FeedPage keys yield the
     * same fragment, and the widgets and seriesIds of the second call are not applied.
     */
    private BaseFeedFragment getFeedFragment(MainScreenModel specialProject) {
        SpecialProjectController controller = controllers.get(specialProject.id);
        final FeedPage feedPage = controller.getFeedPage();
        if (!feeds.containsKey(feedPage)) {
            BaseFeedFragment feedFragment = controller.getFragment(specialProject.widgets,
                    specialProject.seriesIds);
            feeds.put(feedPage, feedFragment);
        }
        return feeds.get(feedPage);
    }

    @Override
    public void onExitClick() {
        // An authorized user is logged out, and the logged-out state is broadcast only after the
        // request succeeds; a failed logout is ignored. An anonymous user is sent to the auth
        // screen instead.
        if (User.isAuthorized()) {
            statisticHelper.exitFromApp();
            getAppLoaderManager().load(new LogoutRequest(), new AppApiLoaderManager.LoadCompleteCallback<Void>() {
                @Override
                public void onLoaded(Void value) {
                    EventBus.getDefault().post(new OnAuthStateChangedEvent(false));
                }

                @Override
                public void onFail(AppApiErrorResponse error) {

                }
            });
        } else {
            switchFragment(new AuthFragment());
        }
    }

    public void onSearchCompleted(SearchResult result) {
        // A null result is ignored entirely, and no feed fragment receives it.
        if (result != null) {
            int detectedProjectId = startModel.findProjectIdFromSeriesId(result.getExternalId());
            logSearchResult(result, detectedProjectId);
            // Only a known project with SOLVED or UNIQUE accuracy changes the on-air state; other
            // results skip to the fan-out below.
            if (detectedProjectId != SpecialProject.UNKNOWN_PROJECT_ID && (result.getAccuracy() == ResultAccuracy.SOLVED || result.getAccuracy() == ResultAccuracy.UNIQUE)) {

                // The dialog check runs before lastProjectId is updated, so it compares the
                // previous project with the new one.
                if (isResumed) {
                    final Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (activeFragment != null && activeFragment instanceof BaseFeedFragment) {
                        detectionChangeProjects((BaseFeedFragment) activeFragment, detectedProjectId);
                    }
                }

                if (!RealTimer.getInstance().isRunning()) {
                    RealTimer.getInstance().start();
                }

                // Example: lastProjectId 5 and detected 7 resets project 5's feed, sets
                // lastProjectId to 7 and shows the indicator for 7. A later detection of 7 shows
                // it again only if onAir was cleared in between.
                boolean startNewOnAir =  lastProjectId != detectedProjectId;
                if (startNewOnAir) {
                    resetFeed(lastProjectId);
                    lastProjectId = detectedProjectId;
                }

                if (startNewOnAir || !onAir) {
                    ((NavigationDrawerFragment) getNavigationDrawer()).showAirIndicator(detectedProjectId);
                    onAir = true;
                }

            }

            // Every resumed feed fragment gets each non-null result, whether or not it was
            // accepted above.
            for (FeedPage feedPage : feeds.keySet()) {
                // метод onSearchCompleted вызывается только у фрагментов, которые сейчас находятся в резюм статусе
                BaseFeedFragment feedFragment = feeds.get(feedPage);
                if (feedFragment.isResumed()) {
                    feeds.get(feedPage).onSearchCompleted(result);
                }
            }
        }
    }

    private void logSearchResult(SearchResult result, int detectedProjectId) {
        // Results with external id -1 are not logged.
        if (result.getExternalId() != -1) {
            String trackDetectedMessage = "Track detected\n" +
                    "ID = " + result.getExternalId() + "\n" +
                    "Offset = " + result.getShift() + " msec.";
            String searchTypeMessage = result.isLocalSearch() ? "Local search\n" : "Network search\n";
            Logger.instance().i(("onSearchCompleted " + searchTypeMessage)  + trackDetectedMessage + " project Id = " + detectedProjectId);
        }
    }

    /**
     * Resets at most one feed, the first whose page reports oldProjectId; with -1 on the first
     * detection, only a page reporting -1 would match.
     */
    private void resetFeed(int oldProjectId) {
        for (FeedPage feedPage : feeds.keySet()) {
            if (feedPage.getProjectId() == oldProjectId) {
                BaseFeedFragment fragment = feeds.get(feedPage);
                fragment.reset();
                break;
            }
        }
    }

    private void detectionChangeProjects(BaseFeedFragment activeFragment, int detectedProjectId) {
        // Only cached feed fragments qualify, so any other BaseFeedFragment in the container
        // raises no dialog.
        if (!feeds.containsValue(activeFragment)) {
            return;
        }
        ChangeSeriesDialogType changeSeriesDialogType =
                ChangeProjectDetector.getType(lastProjectId, detectedProjectId);
        int currentActiveFragmentProjectId = activeFragment.getFeedPage().getProjectId();

        if (changeSeriesDialogType != null) {
            switch (changeSeriesDialogType) {
                case ON_AIR:
                    showOnAirDialog(currentActiveFragmentProjectId, detectedProjectId);
                    break;
                case END_SERIES:
                    showEndSeriesDialog(currentActiveFragmentProjectId, detectedProjectId);
                    break;
            }
        }
    }

    /**
     * Показываем диалог "Сейчас в эфире" для нового detectedProjectId.
     * Показываем только если закладка с проектом - currentActiveFragmentProjectId
     * отличается от detectedProjectId
     */
    public void showOnAirDialog(int currentActiveFragmentProjectId, int detectedProjectId) {
        // не показываем предупреждение если спецпроект который определился и текущий спец проект одинаковые
        if (currentActiveFragmentProjectId == detectedProjectId) {
            return;
        }
        // The dialog content comes from the detected project's controller.
        SpecialProjectController controller = controllers.get(detectedProjectId);
        final ChangeSeriesDialog dialog = controller.getDialog(ChangeSeriesDialogType.ON_AIR);
        postShowDialog(dialog);
    }

    private void showEndSeriesDialog(int currentActiveFragmentProjectId, int detectedProjectId) {
        ChangeSeriesDialogType changeSeriesDialogType = ChangeSeriesDialogType.END_SERIES;
        final SpecialProjectController controller;

        // показываем диалог только если спец проект на котором заканчивается эфир
        // это тот же проект который мы смотрели
        if (currentActiveFragmentProjectId != lastProjectId) {
            return;
        }

        // Example: with lastProjectId 5, project 5 on screen and project 7 detected, project 7's
        // ON_AIR dialog is shown; when SECOND_SCREEN_ID is detected instead, project 5's
        // END_SERIES dialog is shown.
        if (detectedProjectId != SpecialProject.SECOND_SCREEN_ID) {
            controller = controllers.get(detectedProjectId);
            // определили новый спец проект т.е. от эфира к следующему спецу
            changeSeriesDialogType = ChangeSeriesDialogType.ON_AIR;
        } else {
            // не определили новый спец проект
            controller = controllers.get(lastProjectId);
        }

        final ChangeSeriesDialog dialog = controller.getDialog(changeSeriesDialogType);
        postShowDialog(dialog);
    }

    @Override
    public void onTimeOut(View view) {
        // Only the full-screen banner ends this way. Detaching the listener and removing the view
        // first means it does not time out again.
        if (view.getId() == R.id.banner_full_screen) {
            bannerFullScreen.setListener(null);
            mainLayout.removeView(view);
            try {
                // Compares the server-side appVersion with the installed versionCode; for example,
                // 12 against 11 queues the new-version dialog, while an equal or lower value shows
                // nothing.
                if (startModel.appModel.appVersion > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                    postShowDialog(NewVersionDialog.getInstance());
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Looking up this app's own package is not expected to fail, so the exception
                // becomes a crash.
                throw new RuntimeException("Could not get package name: " + e);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the fragment registered under this tag, unless that fragment's
        // activity is finishing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");
        if (fragment != null) {
            if (!fragment.getActivity().isFinishing()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back-stack entry count at which back asks to exit instead of popping.
     */
    protected abstract int minFragmentCount();

    protected abstract BaseChatFragment createChatFragment();

    /**
     * Called before setContentView in onCreate.
     */
    protected abstract void setOrientation();


    /**
     * EventBus delivers these onEventMainThread handlers on the main thread, so search handling
     * and fragment changes run on the UI thread.
     */
    public void onEventMainThread(SearchCompleteEvent event) {
        onSearchCompleted(event.searchResult);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnClickEvent event) {
        // Only the auth view id is handled; other clicks are ignored.
        switch (event.viewId) {
            case R.id.auth:
                onExitClick();
                break;
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnSeriesLoadedEvent event) {
        // Groups equal to NO_CHAT_GROUP add no chat tab. The cast requires createChatFragment to
        // have put a TabsChatFragment in R.id.chat_fragment.
        if (event.seriesModel.groupId != SeriesModel.NO_CHAT_GROUP) {
            final TabsChatFragment chatFragment = (TabsChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
            chatFragment.addChatIfNeeded(event.seriesModel);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnResetFeedEvent resetEvent) {
        final int projectId = resetEvent.feedPage.getProjectId();
        // Resetting the feed of the current on-air project clears onAir, so its next detection
        // shows the indicator again; resetting any other project's feed sets onAir true.
        onAir = projectId != lastProjectId;
        ((NavigationDrawerFragment) getNavigationDrawer()).hideAirIndicator(projectId);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnShareWidgetEvent event) {

        // SUCCESS is only logged as an error here; OPEN and CANCEL each record a statistic.
        switch (event.statType) {
            case OPEN:
                // Открываем диалог
                openShareDialog(event);
                break;
            case SUCCESS:
                Logger.instance().e("Un supported type of ShareWidgetEvent");
                break;
            case CANCEL:
                statisticHelper.onCancelShare();
                break;
        }
    }

    private void openShareDialog(OnShareWidgetEvent event) {
        ShareDialog shareDialog = ShareDialog.getInstance(event.widgetModel, event.projectId);
        shareDialog.show(getSupportFragmentManager(), shareDialog.getClass().getSimpleName());
        statisticHelper.openShareDialog();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnAchievementsShareEvent event) {
        // Unlike widget sharing, a successful achievement share is recorded.
        switch (event.statType) {
            case OPEN:
                openShareAchievementDialog(event);
                break;
            case SUCCESS:
                statisticHelper.onShareAchievementDialog(event);
                break;
            case CANCEL:
                statisticHelper.onCancelAchievementShare();
                break;
        }
    }

    /**
     * Shown through postShowDialog, while the widget share dialog is shown directly.
     */
    private void openShareAchievementDialog(OnAchievementsShareEvent event) {
        ShareAchievementDialog shareDialog = ShareAchievementDialog.getInstance(event.achievement, event.seriesId);
        postShowDialog(shareDialog);
        statisticHelper.openShareAchievementDialog();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnShowBannerEvent event) {
        // NOT_ASSIGNED targets show nothing, and a banner is loaded only for a target that
        // AdSdkUtils has not marked as shown.
        if (event.screenTarget != OnShowBrandingEvent.ScreenTarget.NOT_ASSIGNED) {
            if (!AdSdkUtils.getInstance().isShowedBanner(event.screenTarget)) {
                final String url = AdSdkUtils.getInstance().getBannerUrl(event.screenTarget, getProjectId(event.feedPage));
                banner.showAd(url);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnShowBrandingEvent event) {
        if (event.screenTarget != OnShowBrandingEvent.ScreenTarget.NOT_ASSIGNED) {
            // Top and bottom branding are both reloaded on every event, with no shown-before
            // check.
            final String urlTop = AdSdkUtils.getInstance().getBrandingTopUrl(event.screenTarget, getProjectId(event.feedPage));
            brandingTop.showAd(urlTop);
            final String urlBottom = AdSdkUtils.getInstance().getBrandingBottomUrl(event.screenTarget, getProjectId(event.feedPage));
            brandingBottom.showAd(urlBottom);
        }
    }

    protected int getProjectId(FeedPage feedPage) {
        // A null page maps to project id -1 for the ad URL lookups.
        return feedPage != null ? feedPage.getProjectId() : -1;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnSwitchFeedPageEvent event) {
        // feedPage holds a project id here, and unknown ids are ignored. Unlike drawer selection,
        // this path records no statistics and leaves the status bar as it is.
        if (event.feedPage == SpecialProject.SECOND_SCREEN_ID) {
            switchFragment(startModel.mainScreen);
            return;
        } else {
            SpecialProject project = startModel.getProjectFromId(event.feedPage);
            if (project != null) {
                switchFragment(project);
                return;
            }
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy. The counter counts only the foreground
     * returns this instance sees, and each return sends the tracking pixel again.
     */
    Foreground.Listener foregroundListener = new Foreground.Listener() {
        int counter;

        @Override
        public void onBecameForeground() {
            Log.v("ActivityForeground", "SecondScreen became foreground " + (++counter) + " times.");
            trackPixel();
        }

        @Override
        public void onBecameBackground() {
            Log.v("ActivityForeground", "SecondScreen became background.");
        }
    };
}
