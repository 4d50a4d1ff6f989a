/*
 * Places a widget on the timeline at a VOD time and a real time, with an in-ad flag and an inertia
 * flag. equals and hashCode use all five fields, and the widget is compared through
 * WidgetModel.equals, which is seriesId plus id.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class WidgetTimeModel {

    @SerializedName("vod_time")
    public long vodTime;

    @SerializedName("real_time")
    public long realTime;

    /**
     * Defaults to true, and this value is kept when the JSON leaves it out because Gson runs the
     * no-arg constructor.
     */
    public boolean inertia = true;

    @SerializedName("in_adv")
    public boolean inAdv;

    public WidgetModel widget;

    public WidgetTimeModel() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a WidgetTimeModel.
        if (o == null || getClass() != o.getClass()) return false;

        WidgetTimeModel that = (WidgetTimeModel) o;

        if (vodTime != that.vodTime) return false;
        if (realTime != that.realTime) return false;
        if (inAdv != that.inAdv) return false;
        if (inertia != that.inertia) return false;
        return widget != null ? widget.equals(that.widget) : that.widget == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (vodTime ^ (vodTime >>> 32));
        result = 31 * result + (int) (realTime ^ (realTime >>> 32));
        result = 31 * result + (widget != null ? widget.hashCode() : 0);
        result = 31 * result + (inAdv ? 1 : 0);
        result = 31 * result + (inertia ? 1 : 0);
        return result;
    }
}
