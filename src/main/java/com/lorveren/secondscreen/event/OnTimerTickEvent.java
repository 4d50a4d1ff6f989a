/*
 * Holds one long time value for a single timer tick.
 */
package com.lorveren.secondscreen.event;

public class OnTimerTickEvent {

    public long realTime;

    public OnTimerTickEvent(long realTime) {
        this.realTime = realTime;
    }
}
