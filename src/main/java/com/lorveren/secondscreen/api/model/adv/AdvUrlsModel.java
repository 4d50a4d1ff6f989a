/*
 * Holds the ad URL for each banner slot. getUrl returns the URL for a BannerType and turns unset
 * values into EMPTY_URL, and BannerReplaces lists the literal placeholder tokens a banner URL may
 * contain.
 */
package com.lorveren.secondscreen.api.model.adv;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvUrlsModel implements Serializable {

    public static final String EMPTY_URL = "";

    @SerializedName("full_screen")
    public String fullScreen;

    @SerializedName("branding_up")
    public String brandingUp;

    @SerializedName("branding_down")
    public String brandingDown;

    @SerializedName("in_feed")
    public String inFeed;

    @SerializedName("banner")
    public String banner;

    /**
     * Null and empty fields both come back as EMPTY_URL, so callers never get null. For example,
     * IN_FEED with inFeed unset returns "".
     */
    public String getUrl(BannerType type) {
        String url;
        switch (type) {
            case BANNER:
                url = TextUtils.isEmpty(banner) ? EMPTY_URL : banner;
                break;
            case FULL_SCREEN:
                url = TextUtils.isEmpty(fullScreen) ? EMPTY_URL : fullScreen;
                break;
            case IN_FEED:
                url = TextUtils.isEmpty(inFeed) ? EMPTY_URL : inFeed;
                break;
            case BRANDING_UP:
                url = TextUtils.isEmpty(brandingUp) ? EMPTY_URL : brandingUp;
                break;
            case BRANDING_DOWN:
                url = TextUtils.isEmpty(brandingDown) ? EMPTY_URL : brandingDown;
                break;
            default:
                url = EMPTY_URL;
        }
        return url;
    }

    public enum BannerType {
        FULL_SCREEN, IN_FEED, BANNER, BRANDING_UP, BRANDING_DOWN;
    }

    /**
     * Each constant carries its token text, braces included, and getReplace returns it.
     */
    public enum BannerReplaces {
        DISPLAY_WIDTH("{DISPLAY_WIDTH}"),
        DISPLAY_HEIGHT("{DISPLAY_HEIGHT}"),
        DEVICE_TYPE("{DEVICE_TYPE}"),
        BANNER_WIDTH("{BANNER_WIDTH}");

        private String replace;

        BannerReplaces(String replace) {
            this.replace = replace;
        }

        public String getReplace() {
            return replace;
        }
    }
}
