/*
 * Robolectric tests of the TV programme screen and its reminder settings against the stub server.
 * Before each test the stub is started, the main screen built and the programme opened from the
 * drawer, keeping the fragment and its expandable list, in which groups are days and children are
 * shows. Helpers subscribe or unsubscribe a show by selecting it under tomorrow and pressing the
 * fragment's alarm, read and close the result dialog, and open the settings activity from the
 * alarm to check the reminders the server keeps. The last settings screen's controller is kept in
 * a field so it is destroyed before another opens, and in tearDown before the server stops.
 */
package com.lorveren.secondscreen.fragment;

import static com.lorveren.secondscreen.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.NotificationSettingsActivity;
import com.lorveren.secondscreen.activity.PhoneSecondScreenActivity;
import com.lorveren.secondscreen.adapter.TvProgramAdapter;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.dialogs.PushSubscribeDialog;
import com.lorveren.secondscreen.dialogs.SelectPushBeforeDialog;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The TV programme from the drawer, and reminders set on it and managed in the reminder settings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TvProgramFragmentTest {
    private PhoneSecondScreenActivity activity;
    private ExpandableListView list;
    private TvProgramFragment fragment;
    /**
     * Null until openSettings() first runs, which is why closeSettings() checks for it.
     */
    private ActivityController<NotificationSettingsActivity> settingsScreen;

    @Before
    public void startTheApp() throws Exception {
        // The server is started before the main screen, whose first requests need it.
        StubServer.start();
        activity = AppStart.mainScreen();
        openTvProgramme();
    }

    private void openTvProgramme() throws Exception {
        ((NavigationDrawerFragment) activity.getNavigationDrawer()).selectItem(4);
        // Drawer position 4 is taken as the programme; the idle commits the fragment before it is
        // cast.
        AppStart.idle(50);
        fragment = (TvProgramFragment) activity.findFragmentInContainer();
        // The list is read from the fragment's field directly, as the tests share its package.
        list = fragment.expandableList;
        // Waits for the schedule's adapter, then idles a further 300 ms before the tests read
        // rows.
        await(() -> list.getExpandableListAdapter() != null);
        AppStart.idle(300);
    }

    @After
    public void tearDown() {
        // Settings are closed before the server stops.
        closeSettings();
        StubServer.stop();
    }

    @Test
    public void programmeListsYesterdayTodayAndTheNextDaysWithTheShowOnAirMarked() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(8, adapter.getGroupCount()); // prev 1 day, today, next 6 days
        // Group 1 is today, so group 0 is yesterday.
        assertEquals("Today", groupTitle(1));
        assertEquals("Tomorrow", groupTitle(2));
        // For group 3, the day after tomorrow, the title view is expected gone.
        assertEquals(View.GONE, adapter.getGroupView(3, true, null, list).findViewById(R.id.day_title).getVisibility());

        // The show on air, and only it, is marked.
        Date now = new Date();
        int marked = 0;
        View onAirRow = null;
        // Every child of every day is drawn into a new row, so no reused view affects the marking.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (row.findViewById(R.id.on_air).getVisibility() == View.VISIBLE) {
                    TvProgramModel show = (TvProgramModel) adapter.getChild(g, c);
                    // A marked show must have started at or before now and must end after now.
                    assertTrue(show.title, !now.before(show.start) && now.before(show.end));
                    // The marked show's start time is bold.
                    assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.start_time)).getTypeface().getStyle());
                    onAirRow = row;
                    marked++;
                }
            }
        }
        // Exactly one row over all eight days carries the mark.
        assertEquals(1, marked);
        // A later show drawn in the on-air show's reused row loses its bold time.
        TextView time = (TextView) adapter.getChildView(7, 0, false, onAirRow, list).findViewById(R.id.start_time);
        // Group 7, the last day, holds no show on air, so its first show must not keep the
        // typeface set by the row's previous use.
        assertEquals(Typeface.NORMAL, time.getTypeface().getStyle());
    }

    @Test
    public void aScheduleOfTwoDaysOpensOnTheShowOnAirAndDrawsItsLastShow() {
        // The server's yesterday and today only, in a programme list just built.
        ExpandableListAdapter full = list.getExpandableListAdapter();
        // Yesterday's and today's shows are flattened in group then child order, so the last
        // element is today's last show.
        List<TvProgramModel> twoDays = new ArrayList<>();
        for (int g = 0; g < 2; g++) {
            for (int c = 0; c < full.getChildrenCount(g); c++) {
                twoDays.add((TvProgramModel) full.getChild(g, c));
            }
        }
        // A new adapter is built from the flat list; the on-air position and the rows below come
        // from it alone.
        TvProgramAdapter adapter = new TvProgramAdapter(activity, twoDays);
        TvProgramAdapter.ProgramPosition onAir = adapter.getOnAirPosition();
        TvProgramModel show = adapter.getChild(onAir.groupPosition, onAir.childPosition);
        Date now = new Date();
        // The show at that position must be running now.
        assertTrue(show.title, now.after(show.start) && now.before(show.end));

        // The last child of group 1 must draw the flat list's last show, so no show is lost at the
        // end of the list.
        int last = adapter.getChildrenCount(1) - 1;
        View row = adapter.getChildView(1, last, true, null, list);
        assertEquals(twoDays.get(twoDays.size() - 1).title, ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aRowReusedForAShowWithoutAnImageShowsNoPicture() throws Exception {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A new row for today's first show; the wait is for its image to load.
        View row = childRow(1, 0);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        await(() -> image.getDrawable() != null);
        // The next show comes without an image and is drawn in the same row.
        ((TvProgramModel) adapter.getChild(1, 1)).img = null;
        // The second show is drawn into the same row; idling 300 ms gives the first image's load
        // time to finish, and the row must still end with no image.
        adapter.getChildView(1, 1, false, row, list);
        AppStart.idle(300);
        assertNull(image.getDrawable());
    }

    @Test
    public void subscribingMarksTheShowAndTheSettingsListItWithItsMinutes() throws Exception {
        // Tomorrow's show at child 5 is subscribed; the helper checks the model and the dialog
        // text.
        TvProgramModel show = subscribeTomorrows(5); // Evening Show
        // A newly built row for that show shows the reminder icon.
        assertEquals(View.VISIBLE, childRow(2, 5).findViewById(R.id.subscribe).getVisibility());

        ExpandableListView settings = openSettings();
        // Group 0 of the settings list holds the user's reminders.
        assertEquals("Your reminders", settings.getExpandableListAdapter().getGroup(0));
        View row = settingsRow(settings, 0, show.title);
        assertEquals("5 min before", ((TextView) row.findViewById(R.id.time)).getText().toString());
        // Only this one reminder is listed.
        assertEquals(1, settings.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void changingTheMinutesIsSavedOnTheServer() throws Exception {
        TvProgramModel show = subscribeTomorrows(1); // Kitchen Stories
        ExpandableListView settings = openSettings();
        // Tapping a reminder's time opens the minutes dialog inside the settings activity.
        settingsRow(settings, 0, show.title).findViewById(R.id.time).performClick();
        // The settings list's context is the settings activity, where the dialog lives.
        SelectPushBeforeDialog dialog = (SelectPushBeforeDialog) AppStart.dialog(
                (NotificationSettingsActivity) settings.getContext(), SelectPushBeforeDialog.class);
        View view = dialog.getView();
        // The dialog keeps its layout's 300dp width: the title whole, the seek bar long enough to drag.
        assertEquals(300, view.getWidth() / view.getResources().getDisplayMetrics().density, 0.5);
        // The seek bar must have a drawable to draw its track.
        assertNotNull(((SeekBar) view.findViewById(R.id.seek)).getProgressDrawable());
        ((SeekBar) view.findViewById(R.id.seek)).setProgress(2);
        // Progress 2 reads "15 min before" in the dialog's own label.
        assertEquals("15 min before", ((TextView) view.findViewById(R.id.time)).getText().toString());
        // A one-element array serves as a counter the anonymous observer can change, since
        // captured locals must be effectively final.
        int[] invalidated = {0};
        // The observer is registered before Save, so both invalidations it causes are counted.
        settings.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                invalidated[0]++;
            }
        });
        view.findViewById(R.id.save).performClick();
        await(() -> invalidated[0] == 2); // on accept, and when the server has saved it

        // A new settings screen reads the reminders from the server again.
        View row = settingsRow(openSettings(), 0, show.title);
        // The second settings screen shows the new minutes, so the change reached the server.
        assertEquals("15 min before", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void unsubscribingInTheSettingsRemovesTheReminder() throws Exception {
        TvProgramModel show = subscribeTomorrows(3); // Youth Team
        ExpandableListView settings = openSettings();
        // The state button unsubscribes; the wait is for the reminder to leave group 0.
        settingsRow(settings, 0, show.title).findViewById(R.id.state).performClick();
        await(() -> settings.getExpandableListAdapter().getChildrenCount(0) == 0);
        // The show is still found in group 1, now with its time hidden.
        assertEquals(View.GONE, settingsRow(settings, 1, show.title).findViewById(R.id.time).getVisibility());

        // A new settings screen reads from the server and also finds no reminders.
        assertEquals(0, openSettings().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aShowUnsubscribedOnTheProgrammeIsGoneFromTheSettings() throws Exception {
        subscribeTomorrows(5);
        // The programme opened again marks every day's Evening Show from the server's reminders.
        ((NavigationDrawerFragment) activity.getNavigationDrawer()).selectItem(0);
        openTvProgramme();
        // Group 0, yesterday, child 5 carries the reminder too.
        assertTrue(((TvProgramModel) list.getExpandableListAdapter().getChild(0, 5)).isSubscribe);

        // Pressing the alarm on a show already subscribed removes the reminder.
        selectTomorrowsAndPressAlarm(5);
        assertEquals("The reminder is removed", dialogMessage());
        assertEquals(View.GONE, childRow(2, 5).findViewById(R.id.subscribe).getVisibility());
        // The server no longer lists the reminder either.
        assertEquals(0, openSettings().getExpandableListAdapter().getChildrenCount(0));
    }

    private void selectTomorrowsAndPressAlarm(int child) throws Exception {
        list.setSelectedGroup(2); // scrolls down to tomorrow
        AppStart.idle(50);
        // The click needs the flat position, which counts group headers, so the packed position of
        // group 2 and the child is converted first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child)), 0);
        // The alarm acts on the selected show; the result dialog is awaited rather than expected
        // at once.
        fragment.alarm.performClick();
        await(() -> AppStart.dialog(activity, PushSubscribeDialog.class) != null);
    }

    /**
     * The show must not be subscribed yet, since pressing the alarm on a subscribed show removes
     * its reminder instead.
     */
    private TvProgramModel subscribeTomorrows(int child) throws Exception {
        selectTomorrowsAndPressAlarm(child);
        TvProgramModel show = (TvProgramModel) list.getExpandableListAdapter().getChild(2, child);
        // The model is already marked as subscribed by the time the dialog is shown.
        assertTrue(show.isSubscribe);
        assertEquals("You will be reminded before the show", dialogMessage());
        return show;
    }

    /** The message of the dialog that tells the result; the user closes it. */
    private String dialogMessage() {
        // The text is read before closing, since the close button dismisses the dialog.
        PushSubscribeDialog dialog = (PushSubscribeDialog) AppStart.dialog(activity, PushSubscribeDialog.class);
        String message = ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
        dialog.getView().findViewById(R.id.close).performClick();
        return message;
    }

    /** Leaves the reminder settings (EventBus is static: a screen left open would hear later tests). */
    private void closeSettings() {
        if (settingsScreen != null) {
            // Runs the screen down through pause, stop and destroy, only if one was opened.
            settingsScreen.pause().stop().destroy();
        }
    }

    /** The alarm with no show selected opens the reminder settings (closing the ones opened before). */
    private ExpandableListView openSettings() throws Exception {
        // The previous settings screen is destroyed first, so only one is open at a time.
        closeSettings();
        fragment.alarm.performClick();
        // The click only records the started intent; the activity is built from it by hand below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, so its fragment and list exist.
        settingsScreen = Robolectric.buildActivity(NotificationSettingsActivity.class, intent).setup();
        final ExpandableListView settings = ((NotificationSettingsFragment) settingsScreen.get().findFragmentInContainer()).expandableList;
        // The adapter is set once the reminders have arrived.
        await(() -> settings.getExpandableListAdapter() != null);
        return settings;
    }

    /**
     * Looks the show up by title in one group and builds a new row for it; if no child has that
     * title it throws an AssertionError naming the title and group.
     */
    private View settingsRow(ExpandableListView settings, int group, String title) {
        ExpandableListAdapter adapter = settings.getExpandableListAdapter();
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            if (title.equals(((TvProgramModel) adapter.getChild(group, c)).title)) {
                return adapter.getChildView(group, c, false, null, settings);
            }
        }
        throw new AssertionError(title + " not in group " + group);
    }

    /**
     * The row is built with no view to reuse, so each call gives a fresh view.
     */
    private View childRow(int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * The group view is built as if expanded, and its day_title text is returned.
     */
    private String groupTitle(int group) {
        return ((TextView) list.getExpandableListAdapter().getGroupView(group, true, null, list)
                .findViewById(R.id.day_title)).getText().toString();
    }
}
