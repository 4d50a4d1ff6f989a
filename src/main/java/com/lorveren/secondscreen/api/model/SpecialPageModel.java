/*
 * Serializable special page with a name, a URL and its ad URLs read from "adv_urls".
 */
package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.api.model.adv.AdvUrlsModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecialPageModel implements Serializable {

    public String name;
    public String url;

    @SerializedName("adv_urls")
    public AdvUrlsModel advUrls;
}
