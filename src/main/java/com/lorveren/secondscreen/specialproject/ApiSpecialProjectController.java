/*
 * Special-project controller backed by an ApiFeedPage. It paints the toolbar and change-series
 * dialogs from the page's downloaded images, supplies the feed fragment and menu entry, and
 * parcels only the page. The base class's fillToolBar calls setToolBarBackground and
 * fillToolbarTitle here. getDialogRes and onDialogCreate supply the layout and background image
 * for a ChangeSeriesDialog.
 */
package com.lorveren.secondscreen.specialproject;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialog;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;
import com.lorveren.secondscreen.fragment.BaseFeedFragment;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.view.AppToolBar;

import java.util.List;

public class ApiSpecialProjectController extends AbstractSpecialProjectController<ApiFeedPage> implements Parcelable {

    public static final Parcelable.Creator<ApiSpecialProjectController> CREATOR = new Parcelable.Creator<ApiSpecialProjectController>() {
        public ApiSpecialProjectController createFromParcel(Parcel source) {
            return new ApiSpecialProjectController(source);
        }

        public ApiSpecialProjectController[] newArray(int size) {
            return new ApiSpecialProjectController[size];
        }
    };

    public ApiSpecialProjectController(ApiFeedPage feedPage) {
        super(feedPage);
    }

    /**
     * The base Parcel constructor reads nothing, so the page is the whole parcel content, matching
     * writeToParcel.
     */
    protected ApiSpecialProjectController(Parcel in) {
        super(in);
        feedPage = in.readParcelable(ApiFeedPage.class.getClassLoader());
    }

    @Override
    public BaseFeedFragment getFragment(List<WidgetModel> widgets, List<Integer> seriesIds) {
        return SpecialProjectFragment.newInstance(widgets, seriesIds).setController(this);
    }

    @Override
    public ChangeSeriesDialog getDialog(ChangeSeriesDialogType dialogType) {
        return ChangeSeriesDialog.getInstance(this, dialogType);
    }

    @Override
    public MenuItem getMenuItem() {
        // getIcon decodes both icon files again on each call.
        return new MenuItem.Builder(MenuItem.MenuItemType.SPECIAL_PROJECT)
                .setTitle(getTitle())
                .setIconDrawable(feedPage.getIcon())
                .setProjectId(getProjectId())
                .setSpecialShow(false)
                .build();
    }

    @Override
    public void update(SpecialProject specialProject) {
        // Only id and name change; images, colors and flags from the original build stay as they
        // were.
        feedPage.setProjectId(specialProject.id);
        feedPage.setProjectName(specialProject.name);
    }

    @Override
    public int getDialogBorderColor() {
        return feedPage.getDialogBorderColor();
    }

    @Override
    protected void setToolBarBackground(AppToolBar toolBar) {
        Drawable drawable = feedPage.getToolbarBg();
        setBackground(toolBar, drawable);
    }

    @Override
    protected void fillToolbarTitle(AppToolBar toolBar) {
        // When the title is hidden its text is cleared. The logo below is set either way and may
        // be null when no toolbar icon path was given.
        if (feedPage.isShowTitleInToolbar()) {
            toolBar.title.setText(feedPage.getProjectName());
            toolBar.title.setTextColor(feedPage.getTitleColor());
        } else {
            toolBar.title.setText(null);
        }
        toolBar.setLogoDrawable(feedPage.getToolbarIcon());
    }

    static void setBackground(View view, Drawable background) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older versions use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public int getDialogRes(ChangeSeriesDialogType dialogType) {
        // Every dialog type gets the same layout; only onDialogCreate tells them apart.
        return R.layout.change_series_dialog;
    }

    @Override
    public void onDialogCreate(ChangeSeriesDialogType dialogType, ImageView imageView) {
        // Types other than ON_AIR and END_SERIES leave the image view's background untouched.
        // END_SERIES falls back to the start image when no end image exists.
        if (dialogType == ChangeSeriesDialogType.ON_AIR) {
            setBackground(imageView, feedPage.getStartDialogImage());
        } else if (dialogType == ChangeSeriesDialogType.END_SERIES) {
            setBackground(imageView, feedPage.getEndDialogImage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(feedPage, flags);
    }
}
