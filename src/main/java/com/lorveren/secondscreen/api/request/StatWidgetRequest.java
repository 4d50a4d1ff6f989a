/*
 * Statistics request for widget views, actions or shares. Each constructor calls an init overload
 * that picks the RPC method from the stat type and from whether one or several widgets are sent.
 * It writes the widget id, type and series id under "widget" or into each element of "widgets",
 * and adds soc_type for shares.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.api.model.WidgetModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class StatWidgetRequest extends AbstractStatRequest {

    public StatWidgetRequest(WidgetModel model, StatType type, SocialType socialType) {
        init(model, type, socialType);
    }

    public StatWidgetRequest(List<WidgetModel> widgetList, StatType type, SocialType socialType) {
        init(widgetList, type, socialType);
    }

    /**
     * Fills and returns the passed object; model.widgetType must be non-null, since its type
     * string is read here.
     */
    protected static JsonObject addWidgetModel(WidgetModel model, JsonObject widget) {
        widget.addProperty("widget_id", model.id);
        widget.addProperty("widget_type", model.widgetType.getWidgetType());
        widget.addProperty("series_id", model.seriesId);
        return widget;
    }

    protected void init(WidgetModel model, StatType type, StatWidgetRequest.SocialType socialType) {
        setMethod(type, CountType.SINGLE);
        params.add("widget", addWidgetModel(model, new JsonObject()));
        setSocialType(type, socialType);
    }

    /**
     * A one-element list is sent exactly like a single widget: a "widget" object with the singular
     * method. Any other size, including an empty list, gets the plural method and a "widgets"
     * array.
     */
    protected void init(List<WidgetModel> widgetList, StatType type, SocialType socialType) {
        if (widgetList.size() == 1) {
            init(widgetList.get(0), type, socialType);
        } else {
            // This branch never sees a size of 1, so the count type here is always ARRAY.
            setMethod(type, widgetList.size() == 1 ? CountType.SINGLE : CountType.ARRAY);

            JsonArray set = new JsonArray();
            for (WidgetModel model : widgetList) {
                set.add(addWidgetModel(model, new JsonObject()));
            }
            params.add("widgets", set);
            setSocialType(type, socialType);
        }
    }

    /**
     * Lower-cases the enum name, so TW is sent as "tw"; socialType is read only for SHARING, so it
     * may be null otherwise.
     */
    protected void setSocialType(StatType type, StatWidgetRequest.SocialType socialType) {
        if (type == StatType.SHARING) {
            params.addProperty("soc_type", socialType.name().toLowerCase());
        }
    }

    /**
     * SHARING uses "stat/widgetShare" for both count types. VIEW gives "stat/widgetsView" for
     * ARRAY and "stat/widgetView" for SINGLE, and ACTION follows the same pattern.
     */
    private void setMethod(StatType type, CountType countType) {
        switch (type) {
            case VIEW:
                method = countType == CountType.ARRAY ? "stat/widgetsView" : "stat/widgetView";
                break;
            case ACTION:
                method = countType == CountType.ARRAY ? "stat/widgetsAction" : "stat/widgetAction";
                break;
            case SHARING:
                method = "stat/widgetShare";
                break;
        }
    }

    public enum StatType {
        VIEW,
        ACTION,
        SHARING
    }

    public enum SocialType {
        VK,
        FB,
        TW,
        OK
    }

    public enum CountType {
        SINGLE,
        ARRAY
    }
}
