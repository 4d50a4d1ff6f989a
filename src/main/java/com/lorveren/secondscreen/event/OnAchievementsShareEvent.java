/*
 * Carries a share statistic for an achievement: the share stage, plus either the social network
 * used or the achievement and its series.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.AchievementModel;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;

public class OnAchievementsShareEvent {

    public AchievementModel achievement;
    public long seriesId;
    public OnShareWidgetEvent.StatType statType;
    public StatWidgetRequest.SocialType socialType;

    /**
     * Leaves achievement null and seriesId at 0; only the social type and stat type are set.
     */
    public OnAchievementsShareEvent(StatWidgetRequest.SocialType socialType, OnShareWidgetEvent.StatType statType) {
        this.socialType = socialType;
        this.statType = statType;
    }

    /**
     * Leaves socialType null.
     */
    public OnAchievementsShareEvent(AchievementModel achievement, long seriesId, OnShareWidgetEvent.StatType statType) {
        this.achievement = achievement;
        this.seriesId = seriesId;
        this.statType = statType;
    }
}
