package com.lorveren.secondscreen;

import android.os.Handler;
import android.os.Looper;

import com.lorveren.secondscreen.api.model.AdvPeriodModel;
import com.lorveren.secondscreen.event.OnTimerTickEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Clock of the broadcast on air, in seconds. Real time counts every second of the broadcast; vod
 * time counts only the show itself and stands still during ad periods. Once started it moves both
 * on every second and posts OnTimerTickEvent.
 */
public class RealTimer {
    private static final long TICK = 1000L;

    private static RealTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<AdvPeriodModel> advPeriods = new ArrayList<>();
    private int realTime;
    private int vodTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The vod time stands still while the second just passed lies in an ad period.
            if (!isInAdv(realTime)) {
                vodTime++;
            }
            realTime++;
            handler.postDelayed(this, TICK);
            EventBus.getDefault().post(new OnTimerTickEvent(realTime));
        }
    };

    public static synchronized RealTimer getInstance() {
        if (instance == null) {
            instance = new RealTimer();
        }
        return instance;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, TICK);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void reset() {
        stop();
        realTime = 0;
        vodTime = 0;
        advPeriods = new ArrayList<>();
    }

    public boolean isRunning() {
        return running;
    }

    public int getRealTime() {
        return realTime;
    }

    public void setRealTime(int realTime) {
        this.realTime = realTime;
    }

    public int getVodTime() {
        return vodTime;
    }

    public void setVodTime(int vodTime) {
        this.vodTime = vodTime;
    }

    public void setAdvPeriods(List<AdvPeriodModel> advPeriods) {
        this.advPeriods = advPeriods;
    }

    private boolean isInAdv(int time) {
        for (AdvPeriodModel advPeriod : advPeriods) {
            if (time >= advPeriod.realStartTime && time < advPeriod.realEndTime) {
                return true;
            }
        }
        return false;
    }
}
