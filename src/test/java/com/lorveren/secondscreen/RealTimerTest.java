/*
 * Drives the RealTimer singleton on Robolectric's paused main looper. The test receives tick
 * events through EventBus and compares the real-time and vod-time clocks after 5 simulated
 * seconds, both while the timer runs and after it stops.
 */
package com.lorveren.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorveren.secondscreen.api.model.AdvPeriodModel;
import com.lorveren.secondscreen.event.OnTimerTickEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Real time runs every second; vod time stands still during an ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealTimerTest {
    private final List<Long> ticks = new ArrayList<>();

    /**
     * EventBus finds this handler by its onEvent name once the test registers itself.
     */
    public void onEvent(OnTimerTickEvent event) {
        ticks.add(event.realTime);
    }

    @After
    public void tearDown() {
        // The bus and the timer are both singletons, so unregistering and resetting keeps state
        // out of later tests.
        EventBus.getDefault().unregister(this);
        RealTimer.getInstance().reset();
    }

    @Test
    public void ticksEverySecondAndHoldsVodTimeDuringAds() {
        EventBus.getDefault().register(this);
        AdvPeriodModel ad = new AdvPeriodModel();
        // With both clocks starting at 100, this ad covers the first seconds the timer counts.
        ad.realStartTime = 100;
        ad.realEndTime = 103;
        RealTimer timer = RealTimer.getInstance();
        timer.setAdvPeriods(Collections.singletonList(ad));
        timer.setVodTime(100);
        timer.setRealTime(100);
        timer.start();

        // Five simulated seconds give five ticks, moving real time from 100 to 105. Vod time
        // advances on only two of them, ending at 102, because the ticks that fall in the ad hold
        // it still.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(105, timer.getRealTime());
        assertEquals(102, timer.getVodTime());
        assertEquals(List.of(101L, 102L, 103L, 104L, 105L), ticks);

        timer.stop();
        // Three more seconds after stop must add no ticks, so real time stays at 105.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(timer.isRunning());
        assertEquals(105, timer.getRealTime());
    }
}
