/*
 * Extends the feed page with the drawable, mipmap and layout resource ids that a resource-driven
 * project needs, and carries them through a Parcel. Setters return the page itself so the factory
 * can chain them. Fields left unset stay 0, which haveCustomSeriesDesign reads as no custom
 * layout.
 */
package com.lorveren.secondscreen.specialproject;

import android.os.Parcel;
import android.os.Parcelable;

public class ResFeedPage extends FeedPage {

    /**
     * Lets the Android framework rebuild a page from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ResFeedPage> CREATOR = new Parcelable.Creator<ResFeedPage>() {
        @Override
        public ResFeedPage createFromParcel(Parcel source) {
            return new ResFeedPage(source);
        }

        @Override
        public ResFeedPage[] newArray(int size) {
            return new ResFeedPage[size];
        }
    };

    private int iconId;
    private int toolbarBgId;
    private int toolbarIconId;
    private int dialogBg;
    private int customDialogDesignStart;
    private int customDialogDesignEnd;

    /**
     * Leaves toolbarIconId and both custom dialog layouts at 0.
     */
    public ResFeedPage(int projectId, String projectName, boolean showTitleInToolbar, boolean brand,
                       int dialogBg, int iconId, int toolbarBgId) {
        super(projectId, projectName, showTitleInToolbar, brand);
        this.dialogBg = dialogBg;
        this.iconId = iconId;
        this.toolbarBgId = toolbarBgId;
    }

    public ResFeedPage(int projectId, String projectName) {
        super(projectId, projectName);
    }

    /**
     * Reads the parent's fields first, then the six ints in exactly the order writeToParcel writes
     * them. Changing either order alone would shift every value into the wrong field.
     */
    protected ResFeedPage(Parcel in) {
        super(in);
        iconId = in.readInt();
        toolbarBgId = in.readInt();
        toolbarIconId = in.readInt();
        dialogBg = in.readInt();
        customDialogDesignStart = in.readInt();
        customDialogDesignEnd = in.readInt();
    }

    public int getIconId() {
        return iconId;
    }

    public ResFeedPage setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public int getToolbarBgId() {
        return toolbarBgId;
    }

    public ResFeedPage setToolbarBgId(int toolbarBgId) {
        this.toolbarBgId = toolbarBgId;
        return this;
    }

    public int getDialogBg() {
        return dialogBg;
    }

    public ResFeedPage setDialogBg(int dialogBg) {
        this.dialogBg = dialogBg;
        return this;
    }

    public int getCustomDialogDesignEnd() {
        return customDialogDesignEnd;
    }

    public ResFeedPage setCustomDialogDesignEnd(int customDialogDesignEnd) {
        this.customDialogDesignEnd = customDialogDesignEnd;
        return this;
    }

    /**
     * Takes the end layout first and the start layout second, and the factory calls depend on this
     * order.
     */
    public ResFeedPage setCustomDialogDesign(int customDialogDesignEnd, int customDialogDesignStart) {
        this.customDialogDesignEnd = customDialogDesignEnd;
        this.customDialogDesignStart = customDialogDesignStart;
        return this;
    }

    public int getCustomDialogDesignStart() {
        return customDialogDesignStart;
    }

    public ResFeedPage setCustomDialogDesignStart(int customDialogDesignStart) {
        this.customDialogDesignStart = customDialogDesignStart;
        return this;
    }

    public int getToolbarIconId() {
        return toolbarIconId;
    }

    public ResFeedPage setToolbarIconId(int toolbarIconId) {
        this.toolbarIconId = toolbarIconId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.iconId);
        dest.writeInt(this.toolbarBgId);
        dest.writeInt(this.toolbarIconId);
        dest.writeInt(this.dialogBg);
        dest.writeInt(this.customDialogDesignStart);
        dest.writeInt(this.customDialogDesignEnd);
    }

    /**
     * Any positive id counts. For example, start 0 with end set gives true, while both 0 gives
     * false.
     */
    public boolean haveCustomSeriesDesign() {
        return customDialogDesignStart > 0 || customDialogDesignEnd > 0;
    }
}
