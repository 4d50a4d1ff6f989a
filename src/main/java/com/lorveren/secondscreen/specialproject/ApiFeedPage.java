/*
 * Feed page built from a SpecialProject, holding the local paths of downloaded images and turning
 * them into drawables on demand. ApiFeedPageBuilder fills the paths through the chained setters.
 * getIcon, the toolbar getters and the dialog image getters decode the files again through
 * getDrawable each time they are called, so nothing decoded is cached here.
 */
package com.lorveren.secondscreen.specialproject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorveren.secondscreen.Injector;

public class ApiFeedPage extends FeedPage {
    public static final Parcelable.Creator<ApiFeedPage> CREATOR = new Parcelable.Creator<ApiFeedPage>() {
        public ApiFeedPage createFromParcel(Parcel source) {
            return new ApiFeedPage(source);
        }

        public ApiFeedPage[] newArray(int size) {
            return new ApiFeedPage[size];
        }
    };

    /**
     * These fields hold absolute file paths. They are written to the parcel after the FeedPage
     * fields, in this order.
     */
    private String iconNormal;
    private String iconSelected;
    private String customDialogDesignStart;
    private String customDialogDesignEnd;
    private String toolbarBgUrl;
    private String toolbarIconUrl;

    public ApiFeedPage(Parcel in) {
        super(in);
        iconNormal = in.readString();
        iconSelected = in.readString();
        customDialogDesignStart = in.readString();
        customDialogDesignEnd = in.readString();
        toolbarBgUrl = in.readString();
        toolbarIconUrl = in.readString();
    }

    /**
     * Leaves all six paths null, so the image getters other than getIcon return null until a
     * setter fills them.
     */
    public ApiFeedPage(int projectId, String projectName) {
        super(projectId, projectName);
    }

    public ApiFeedPage setCustomDialogDesignEnd(String customDialogDesignEnd) {
        this.customDialogDesignEnd = customDialogDesignEnd;
        return this;
    }

    public ApiFeedPage setCustomDialogDesignStart(String customDialogDesignStart) {
        this.customDialogDesignStart = customDialogDesignStart;
        return this;
    }

    public ApiFeedPage setIcons(String iconNormal, String iconSelected) {
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
        return this;
    }

    /**
     * Receives a local file path from ApiFeedPageBuilder, since getDrawable reads it with
     * BitmapFactory.decodeFile.
     */
    public ApiFeedPage setToolbarBgUrl(String toolbarBgUrl) {
        this.toolbarBgUrl = toolbarBgUrl;
        return this;
    }

    public ApiFeedPage setToolbarIconUrl(String toolbarIconUrl) {
        this.toolbarIconUrl = toolbarIconUrl;
        return this;
    }

    public Drawable getIcon() {
        // A StateListDrawable uses the first state set that matches. Unpressed and unchecked shows
        // the normal icon, while pressed-but-unchecked or any checked state shows the selected
        // one.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                getDrawable(iconNormal));
        drawable.addState(
                new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed},
                getDrawable(iconSelected));
        drawable.addState(
                new int[]{android.R.attr.state_checked},
                getDrawable(iconSelected));
        // mutate gives this drawable its own state, so changes to it do not spread to other
        // drawables sharing the same constant state.
        drawable.mutate();
        return drawable;
    }

    public Drawable getStartDialogImage() {
        return getDrawable(customDialogDesignStart);
    }

    public Drawable getEndDialogImage() {
        // Without a distinct end image, the start image is reused for the end dialog.
        String url = customDialogDesignEnd == null ? customDialogDesignStart : customDialogDesignEnd;
        return getDrawable(url);
    }

    private Drawable getDrawable(String path){
        Drawable drawable;
        if (path == null) {
            drawable = null;
        } else {
            // decodeFile returns null for a missing or undecodable file. The BitmapDrawable is
            // then built around a null bitmap instead of the method returning null.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                // DENSITY_NONE keeps the image at its pixel size instead of scaling it by the
                // display density.
                bitmap.setDensity(Bitmap.DENSITY_NONE);
            }
            drawable = new BitmapDrawable(Injector.APP_CONTEXT().getResources(), bitmap);
        }
        return drawable;
    }

    public Drawable getToolbarBg() {
         return getDrawable(toolbarBgUrl);
    }

    public Drawable getToolbarIcon() {
        return getDrawable(toolbarIconUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads these six strings back one by
        // one after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(iconNormal);
        dest.writeString(iconSelected);
        dest.writeString(customDialogDesignStart);
        dest.writeString(customDialogDesignEnd);
        dest.writeString(toolbarBgUrl);
        dest.writeString(toolbarIconUrl);
    }
}
