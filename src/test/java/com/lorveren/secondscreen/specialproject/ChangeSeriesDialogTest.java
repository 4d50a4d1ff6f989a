package com.lorveren.secondscreen.specialproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialog;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;
import com.lorveren.secondscreen.event.OnSwitchFeedPageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeSeriesDialogTest {
    private OnSwitchFeedPageEvent switched;

    public void onEvent(OnSwitchFeedPageEvent event) {
        switched = event;
    }

    @Test
    public void onAirDialogUsesTheProjectDesignAndOpensItsFeed() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ResSpecialProjectController londongrad = ResControllerFactory.getLondongrad(activity);
        assertEquals(R.layout.londongrad_change_series_dialog_on_air, londongrad.getDialogRes(ChangeSeriesDialogType.ON_AIR));
        assertEquals(R.layout.londongrad_change_series_dialog_see_more, londongrad.getDialogRes(ChangeSeriesDialogType.END_SERIES));

        ChangeSeriesDialog dialog = londongrad.getDialog(ChangeSeriesDialogType.ON_AIR);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.now_on_air),
                ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            dialog.getDialog().findViewById(R.id.open).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(3, switched.feedPage);
    }
}
