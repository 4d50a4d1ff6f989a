/*
 * App-level settings from JSON: a version number and an ad URL container.
 */
package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.api.model.adv.AdvUrlsModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppModel implements Serializable {

    @SerializedName("app_version")
    public int appVersion;

    @SerializedName("adv_urls")
    public AdvUrlsModel advUrls;

    /**
     * Starts with an empty AdvUrlsModel so that advUrls is non-null when the JSON omits
     * "adv_urls".
     */
    public AppModel() {
        this.advUrls = new AdvUrlsModel();
    }
}
