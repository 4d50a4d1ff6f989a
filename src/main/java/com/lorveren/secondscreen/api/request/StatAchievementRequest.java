/*
 * Statistics request for an achievement. It always uses the method "stat/widgetShare" and sends
 * the achievement id as "widget_id" inside an "achievement" object. It adds soc_type only when the
 * type is SHARING. It declares its own StatType enum, separate from StatWidgetRequest.StatType,
 * and borrows SocialType from StatWidgetRequest.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.api.model.AchievementModel;
import com.google.gson.JsonObject;

public class StatAchievementRequest extends AbstractStatRequest {

    public StatAchievementRequest(AchievementModel model, StatType type, StatWidgetRequest.SocialType socialType) {
        init(model, type, socialType);
    }

    protected static JsonObject addAchievementModel(AchievementModel model, JsonObject achievement) {
        achievement.addProperty("widget_id", model.id);
        return achievement;
    }

    protected void init(AchievementModel model, StatType type, StatWidgetRequest.SocialType socialType) {
        setMethod();
        params.add("achievement", addAchievementModel(model, new JsonObject()));
        setSocialType(type, socialType);
    }

    /**
     * socialType is read only for SHARING, so it may be null for the other types; for example, FB
     * is sent as "fb".
     */
    protected void setSocialType(StatType type, StatWidgetRequest.SocialType socialType) {
        if (type == StatType.SHARING) {
            params.addProperty("soc_type", socialType.name().toLowerCase());
        }
    }

    private void setMethod() {
        method = "stat/widgetShare";
    }

    public enum StatType {
        VIEW,
        ACTION,
        SHARING
    }
}
