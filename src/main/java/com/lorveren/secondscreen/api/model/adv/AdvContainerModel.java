/*
 * Wraps the ad URL set under the JSON key adv_urls, and the constructor starts it empty.
 */
package com.lorveren.secondscreen.api.model.adv;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvContainerModel implements Serializable {
    @SerializedName("adv_urls")
    public AdvUrlsModel advUrls;

    public AdvContainerModel() {
        advUrls = new AdvUrlsModel();
    }
}
