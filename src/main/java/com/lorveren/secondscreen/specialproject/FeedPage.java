/*
 * Shared model for a project's feed page: id, name, toolbar and dialog display settings, and two
 * maps from tags to statistics names. Subclasses extend the parcel format by calling
 * super.writeToParcel and super(in) first, so the base fields come at the start. Setters return
 * the page for chaining. Equality and hashing depend only on the concrete class and the project
 * id.
 */
package com.lorveren.secondscreen.specialproject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class FeedPage implements Parcelable, Serializable {
    /**
     * Created at declaration so the Parcel constructor, whose body runs after field initializers,
     * can fill them through readMap.
     */
    private Map<String, String> actionStatistic = new HashMap<>();
    private Map<String, String> menuStatistics = new HashMap<>();

    private boolean showTitleInToolbar;
    private boolean showBrand;
    private String projectName;
    private int projectId;
    private int titleTextColor;
    private int statusBarColor;
    /**
     * Only this color has a non-zero default; titleTextColor and statusBarColor start at 0 until
     * set.
     */
    private int dialogBorderColor = BaseSecondScreenActivity.UNDEFINED_COLOR;

    public FeedPage(int projectId, String projectName) {
        this.projectId = projectId;
        this.projectName = projectName;
    }

    public FeedPage(int projectId, String projectName, boolean showTitleInToolbar, boolean showBrand) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.showTitleInToolbar = showTitleInToolbar;
        this.showBrand = showBrand;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, name, action map, menu map, two flags as
     * bytes, then three colors.
     */
    protected FeedPage(Parcel in) {
        this.projectId = in.readInt();
        this.projectName = in.readString();
        readMap(in, actionStatistic);
        readMap(in, menuStatistics);
        this.showTitleInToolbar = in.readByte() != 0;
        this.showBrand = in.readByte() != 0;
        this.titleTextColor = in.readInt();
        this.statusBarColor = in.readInt();
        this.dialogBorderColor = in.readInt();
    }

    private void readMap(Parcel in, Map<String, String> statistics) {
        int count = in.readInt();
        // A count of 0 reads nothing more, and a repeated key keeps the last value read.
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            statistics.put(key, value);
        }
    }

    public String getActionStatistic(String tag) {
        return actionStatistic.get(tag);
    }

    /**
     * A second call with the same tag replaces the earlier name.
     */
    public FeedPage addActionStatistic(String tag, String path) {
        actionStatistic.put(tag, path);
        return this;
    }

    public String getMenuStatistics(String tag) {
        return menuStatistics.get(tag);
    }

    public FeedPage addMenuStatistic(String tag, String path) {
        menuStatistics.put(tag, path);
        return this;
    }

    public boolean isShowTitleInToolbar() {
        return showTitleInToolbar;
    }

    public FeedPage setShowTitleInToolbar(boolean showTitleInToolbar) {
        this.showTitleInToolbar = showTitleInToolbar;
        return this;
    }

    public String getProjectName() {
        return projectName;
    }

    public FeedPage setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Changing the id changes equals and hashCode, so a page held in a hash-based collection
     * should be removed before this is called.
     */
    public FeedPage setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    public boolean showBrand() {
        return showBrand;
    }

    public FeedPage setShowBrand(boolean showBrand) {
        this.showBrand = showBrand;
        return this;
    }

    public int getTitleColor() {
        return titleTextColor;
    }

    public FeedPage setTitleColor(int titleColor) {
        this.titleTextColor = titleColor;
        return this;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public FeedPage setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public int getDialogBorderColor() {
        return dialogBorderColor;
    }

    public FeedPage setDialogBorderColor(int dialogBorderColor) {
        this.dialogBorderColor = dialogBorderColor;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps pages of different subclasses
        // unequal even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        FeedPage feedPage = (FeedPage) o;

        return projectId == feedPage.projectId;

    }

    @Override
    public int hashCode() {
        return projectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.projectId);
        dest.writeString(this.projectName);
        writeMap(dest, actionStatistic);
        writeMap(dest, menuStatistics);
        // Booleans go out as single bytes, 1 for true and 0 for false, and are read back with
        // non-zero meaning true.
        dest.writeByte(this.showTitleInToolbar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBrand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleTextColor);
        dest.writeInt(this.statusBarColor);
        dest.writeInt(this.dialogBorderColor);
    }

    /**
     * The format is the entry count followed by key and value strings for each entry. For example,
     * a map holding "a" to "x" writes 1, "a", "x".
     */
    protected void writeMap(Parcel dest, Map<String, String> statistics) {
        int count = statistics.size();

        dest.writeInt(count);
        if (count > 0) {
            for (Map.Entry<String, String> entry : statistics.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }
}
