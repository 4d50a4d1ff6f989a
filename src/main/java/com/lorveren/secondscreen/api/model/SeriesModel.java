/*
 * Series data from JSON: name, durations, broadcast widget times, project link, chat group and ad
 * schedule.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeriesModel {

    public static final int NO_CHAT_GROUP = -1;

    public long id;
    public String name;

    @SerializedName("real_duration")
    public int realDuration;

    @SerializedName("vod_duration")
    public int vodDuration;
    public List<WidgetTimeModel> broadcast;

    @SerializedName("project_id")
    public long projectId;

    /**
     * Defaults to NO_CHAT_GROUP (-1), so a series whose JSON has no "group_id" reads as having no
     * chat group.
     */
    @SerializedName("group_id")
    public int groupId = NO_CHAT_GROUP;

    @SerializedName("group_name")
    public String groupName;

    @SerializedName("adv_schedule")
    public List<AdvPeriodModel> advSchedule;
}
