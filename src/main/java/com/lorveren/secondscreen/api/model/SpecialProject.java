/*
 * A special project: a main screen model extended with branding, colors, menu icons, toolbar
 * background and dialog images from JSON. Projects are ordered by index, and each can also hold a
 * feed page through its getter and setter.
 */
package com.lorveren.secondscreen.api.model;

import android.support.annotation.NonNull;

import com.lorveren.secondscreen.specialproject.ApiFeedPage;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class SpecialProject extends MainScreenModel implements Comparable<SpecialProject> {

    /**
     * StartModel.findProjectIdFromSeriesId returns this id for series in the main screen and
     * UNKNOWN_PROJECT_ID (-1) when no project owns the series.
     */
    public static final int SECOND_SCREEN_ID = 0;
    public static final int UNKNOWN_PROJECT_ID = -1;

    public String name;

    @SerializedName("show_brand")
    public boolean showBrand;

    @SerializedName("title_text_color")
    public String titleTextColor;

    @SerializedName("status_bar_color")
    public String statusBarColor;

    @SerializedName("show_title_in_toolbar")
    public boolean showTitleInToolbar;

    /**
     * These maps start empty, so they stay non-null when the JSON omits their keys.
     */
    @SerializedName("android_normal_menu_icon")
    public HashMap<String, String> androidNormalMenuIcon = new HashMap<>();

    @SerializedName("android_selected_menu_icon")
    public HashMap<String, String> androidSelectedMenuIcon = new HashMap<>();

    @SerializedName("android_toolbar_background")
    public HashMap<String, String> androidToolbarBackground = new HashMap<>();

    public int index;

    @SerializedName("alert_border_color")
    public String alertBorderColor;

    @SerializedName("android_start_dialog_image")
    public String startDialogImage;

    @SerializedName("android_end_dialog_image")
    public String endDialogImage;

    /**
     * This field has no annotation, so Gson fills it only from a key named "feedPage"; otherwise
     * it stays null until setFeedPage is called.
     */
    private ApiFeedPage feedPage;

    @Override
    public int compareTo(@NonNull SpecialProject another) {
        // Sorts ascending by index, so index 1 sorts before index 3 (1 - 3 = -2).
        return index - another.index;
    }

    public ApiFeedPage getFeedPage() {
        return feedPage;
    }

    public void setFeedPage(ApiFeedPage feedPage) {
        this.feedPage = feedPage;
    }
}
