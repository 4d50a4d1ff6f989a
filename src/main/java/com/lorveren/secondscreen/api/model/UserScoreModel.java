/*
 * Result of a score call: a success flag, a new achievement read from "new_achievement", and a
 * series id.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class UserScoreModel {

    public boolean success;

    @SerializedName("new_achievement")
    public AchievementModel achievement;

    public long seriesId;
}
