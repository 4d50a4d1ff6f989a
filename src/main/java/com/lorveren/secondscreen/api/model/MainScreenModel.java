/*
 * Main screen data that extends the score project with series ids, ad URLs and widgets parsed from
 * JSON.
 */
package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.api.model.adv.AdvUrlsModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MainScreenModel extends ScoreProjectModel {

    @SerializedName("series_ids")
    public List<Integer> seriesIds;

    @SerializedName("adv_urls")
    public AdvUrlsModel advUrls;

    public List<WidgetModel> widgets;

    /**
     * The preset empty list keeps seriesIds non-null when "series_ids" is absent, because
     * StartModel calls contains on it.
     */
    public MainScreenModel() {
        seriesIds = new ArrayList<>();
    }
}
