/*
 * Lists the widget kinds, each with a numeric index and a wire string. fromTypeIndex and fromRpc
 * turn either key back into a constant, and for an unknown key they log it and return IMAGE_BASE.
 */
package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.utils.Logger;

public enum WidgetType {
    IMAGE_BASE(0, "image_base"),
    VIDEO_BASE(1, "video_base"),
    SLIDER(2, "slider"),
    INTERACTIVE(3, "interactive"),
    VOTE(4, "vote"),
    QUIZ(5, "quiz"),
    SHORT_FORECAST(6, "short_forecast"),
    LONG_FORECAST(7, "long_forecast"),
    BANNER(8, "banner"),
    CALL_BASE(9, "call_base");

    private int typeIndex;
    private String widgetType;

    WidgetType(int typeIndex, String widgetType){
        this.typeIndex = typeIndex;
        this.widgetType = widgetType;
    }

    /**
     * Linear scan over all constants. For example, 9 gives CALL_BASE, while 42 logs a message and
     * gives IMAGE_BASE.
     */
    public static WidgetType fromTypeIndex(int typeIndex) {
        for (WidgetType wt : WidgetType.values()) {
            if (wt.typeIndex == typeIndex) return wt;
        }
        Logger.instance().d("Unknown index of widget type. Index of Widget type = " + typeIndex);
        return IMAGE_BASE;
    }

    /**
     * Matching is exact and case-sensitive, so "Slider" or null falls through to IMAGE_BASE.
     */
    public static WidgetType fromRpc(String rpcWidgetType) {
        for (WidgetType wt : WidgetType.values()) {
            if (wt.widgetType.equals(rpcWidgetType)) return wt;
        }
        Logger.instance().d("Unknown rpc widget type. RPC Widget type = " + rpcWidgetType);
        return IMAGE_BASE;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public int getTypeIndex() {
        return typeIndex;
    }
}
