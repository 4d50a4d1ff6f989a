/*
 * Keeps an ordered list of WidgetTimeModel entries for a feed and tracks how many came from the
 * initial preload. The constructor wraps each preloaded WidgetModel and marks it shown. Later
 * insert and remove calls change the list, and onlyPreload compares its size with the stored
 * preload count, which resetPreload moves to the current size. Lookups search the list in order,
 * either by equality or by series and widget id, and the shown flag can be counted or set across
 * all entries.
 */
package com.lorveren.secondscreen.utils;

import android.support.annotation.Nullable;

import com.lorveren.secondscreen.api.model.WidgetFlag;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * WidgetContainer object containing timestamp widgets
 */
public class WidgetContainer {

    /**
     * Full widget container
     */
    private List<WidgetTimeModel> widgets = new ArrayList<>();
    /**
     * Number of preloaded widgets
     */
    private int preload;

    public WidgetContainer(@Nullable List<WidgetModel> preloadData) {
        if (preloadData != null) {
            // A null list leaves preload at 0 and the list empty, so onlyPreload stays true until
            // something is inserted.
            preload = preloadData.size();
            for (WidgetModel widget : preloadData) {
                WidgetTimeModel timeModel = new WidgetTimeModel();
                timeModel.widget = widget;
                //preload widgets are always is show
                timeModel.widget.setFlags(WidgetFlag.FLAG_IS_SHOWED);
                widgets.add(timeModel);
            }
        }
    }

    public List<WidgetTimeModel> getWidgets() {
        return widgets;
    }

    public void insert(int position, WidgetTimeModel timeModel) {
        widgets.add(position, timeModel);
    }

    public boolean onlyPreload(){
        // This compares sizes only. For example, with preload 3, one insert followed by one remove
        // brings the size back to 3, and the result is true again.
        return preload == widgets.size();
    }

    public void resetPreload(){
        preload = widgets.size();
    }

    public boolean contains(WidgetTimeModel widgetTimeModel) {
        return widgets.contains(widgetTimeModel);
    }

    public int getItemPosition(WidgetModel widget) {
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).widget.equals(widget)) {
                return i;
            }
        }
        // -1 means not found. Matching uses WidgetModel.equals, and the first match wins.
        return -1;
    }

    public WidgetModel getWidgetModelById(long seriesId, long widgetId) {
        for (WidgetTimeModel widgetTimeModel : widgets) {
            if (widgetTimeModel.widget.seriesId == seriesId && widgetTimeModel.widget.id == widgetId) {
                return widgetTimeModel.widget;
            }
        }
        // Both seriesId and id must match. It returns the first such widget, or null.
        return null;
    }

    public WidgetTimeModel remove(int position) {
        return widgets.remove(position);
    }

    /**
     * This function returns it count of no showing widgets
     */
    public int noShowingWidgetNumber(){
        int num = 0;
        for (WidgetTimeModel timeModel : widgets) {
            // Counts entries whose shown flag is not set. Newly inserted entries count here unless
            // their flag was already set.
            if(!timeModel.widget.getFlag(WidgetFlag.FLAG_IS_SHOWED)){
                num++;
            }
        }
        return num;
    }

    public void setAllShowed(){
        for (WidgetTimeModel timeModel : widgets) {
            timeModel.widget.setFlags(WidgetFlag.FLAG_IS_SHOWED);
        }
    }
}
