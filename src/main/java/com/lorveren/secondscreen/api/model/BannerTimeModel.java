/*
 * Banner start times for real and VOD playback, stored as ints from JSON.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class BannerTimeModel {

    @SerializedName("real_start_time")
    public int realStartTime;
    @SerializedName("vod_start_time")
    public int vodStartTime;
}
