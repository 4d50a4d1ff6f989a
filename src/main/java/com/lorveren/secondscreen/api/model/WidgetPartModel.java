/*
 * Holds one piece of widget content: text, a default image plus one image per sharing network, a
 * link, tracking pixels for view and action, a size, and a flag array indexed by WidgetFlag. Parts
 * sort by index through compareTo, and getShareImageSrc resolves the image for a share target.
 */
package com.lorveren.secondscreen.api.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetPartModel implements Comparable<WidgetPartModel>, Serializable {

    public int index;

    @SerializedName("text")
    public String text;

    @SerializedName("image_src")
    public String imageSrc;

    @SerializedName("vk_image_src")
    public String vkImageSrc;

    @SerializedName("tw_image_src")
    public String twImageSrc;

    @SerializedName("ok_image_src")
    public String okImageSrc;

    @SerializedName("fb_image_src")
    public String fbImageSrc;

    @SerializedName("url")
    public String url;

    @SerializedName("pixel_action")
    public String pixelAction;

    @SerializedName("pixel_view")
    public String pixelView;

    public int width;
    public int height;

    /**
     * Has one slot per WidgetFlag constant, addressed by getIndex(), so each index must be below
     * values().length.
     */
    public boolean[] flags = new boolean[WidgetFlag.values().length];

    @Override
    public int compareTo(@NonNull WidgetPartModel another) {
        // Sorts ascending by index. For example, index 2 against index 5 gives -3, so part 2 comes
        // first.
        return index - another.index;
    }

    public boolean getFlag(WidgetFlag widgetFlag) {
        return flags[widgetFlag.getIndex()];
    }

    /**
     * Only ever sets a flag to true, and nothing here clears one.
     */
    public void setFlags(WidgetFlag widgetFlag) {
        flags[widgetFlag.getIndex()] = true;
    }

    /**
     * VK, FACEBOOK, TWITTER and OK read their own field, and any other target falls back to
     * imageSrc. The result is null when the chosen field was never set.
     */
    protected String getShareImageSrc(ShareTarget shareTarget){
        String shareImageSrc;
        switch (shareTarget){
            case VK:
                shareImageSrc = vkImageSrc;
                break;
            case FACEBOOK:
                shareImageSrc = fbImageSrc;
                break;
            case TWITTER:
                shareImageSrc = twImageSrc;
                break;
            case OK:
                shareImageSrc = okImageSrc;
                break;
            default:
                shareImageSrc = imageSrc;
        }
        return shareImageSrc;
    }

    /**
     * Only the ACTION and VIEW types map to a pixel, and any other type returns "".
     */
    public String getPixel(ScoreType scoreType) {
        String pixel = "";
        switch (scoreType) {
            case SCORE_ACTION:
                pixel = pixelAction;
                break;
            case SCORE_VIEW:
                pixel = pixelView;
                break;
        }
        return pixel;
    }
}
