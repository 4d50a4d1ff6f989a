/*
 * Gson-filled ad period holding real and VOD start times, a real end time and a duration, all as
 * longs.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class AdvPeriodModel {

    @SerializedName("real_start_time")
    public long realStartTime;

    @SerializedName("real_end_time")
    public long realEndTime;
    public long duration;

    @SerializedName("vod_start_time")
    public long vodStartTime;
}
