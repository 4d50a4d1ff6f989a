/*
 * Describes one achievement parsed by Gson and exposes it as shareable content: identity is by id,
 * ordering is by index, and its share score is fixed at one.
 */
package com.lorveren.secondscreen.api.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorveren.secondscreen.utils.Size;
import com.google.gson.annotations.SerializedName;

public class AchievementModel implements Comparable<AchievementModel>, SharedModel {

    private static final int ACHIEVEMENT_SCORE = 1;

    public int id;

    @SerializedName("respect_text")
    public String respectText;

    public String name;

    @SerializedName("image_src")
    public String imageSrc;
    public int index;
    public int width;
    public int height;

    @SerializedName("is_new")
    public boolean isNew;

    /**
     * Merges another copy into this one by taking only its index and name; every other field keeps
     * its current value.
     */
    public void combine(AchievementModel model) {
        index = model.index;
        name = model.name;
    }

    @Override
    public boolean equals(Object o) {
        // Two achievements are equal when their ids match, and ScoreProjectModel.combine relies on
        // this through List.contains.
        return (o instanceof AchievementModel) ? ((AchievementModel) o).id == id : super.equals(o);
    }

    @Override
    public int compareTo(@NonNull AchievementModel another) {
        // Sorts ascending by index: index 2 against 5 gives -3, so index 2 comes first.
        return index - another.index;
    }

    @Override
    public String getShareMessage() {
        return respectText;
    }

    @Override
    public String getDescription() {
        String result = respectText;

        // The name is added on a new line only when it is non-empty, so "Well done" with name
        // "Fan" gives "Well done\nFan".
        if (!TextUtils.isEmpty(name)) {
            result = result + "\n" + name;
        }

        return result;
    }

    @Override
    public String getImageUrl(ShareTarget shareTarget) {
        return imageSrc;
    }

    @Override
    public String getMessage() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    @Override
    public Size getSize() {
        return new Size(width, height);
    }

    @Override
    public int getScore() {
        return ACHIEVEMENT_SCORE;
    }
}
