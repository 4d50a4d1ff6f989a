/*
 * Drives the screens of a special project from a ResFeedPage. It creates the feed fragment and the
 * series dialog, builds the side-menu entry, and styles the toolbar and dialogs from the page's
 * resource ids. Server data arrives through update, which overwrites the id, the name and three
 * colors on the same page. writeToParcel stores only the page.
 */
package com.lorveren.secondscreen.specialproject;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialog;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;
import com.lorveren.secondscreen.fragment.BaseFeedFragment;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.view.AppToolBar;

import java.util.List;

public class ResSpecialProjectController extends AbstractSpecialProjectController<ResFeedPage> implements Parcelable {

    public static final Parcelable.Creator<ResSpecialProjectController> CREATOR
            = new Parcelable.Creator<ResSpecialProjectController>() {
        @Override
        public ResSpecialProjectController createFromParcel(Parcel source) {
            return new ResSpecialProjectController(source);
        }

        @Override
        public ResSpecialProjectController[] newArray(int size) {
            return new ResSpecialProjectController[size];
        }
    };

    public ResSpecialProjectController(ResFeedPage feedPage) {
        super(feedPage);
    }

    protected ResSpecialProjectController(Parcel in) {
        super(in);
        // The ResFeedPage class loader lets the Parcel find that class's CREATOR.
        feedPage = in.readParcelable(ResFeedPage.class.getClassLoader());
    }

    @Override
    public BaseFeedFragment getFragment(List<WidgetModel> widgets, List<Integer> seriesIds) {
        // Passes itself to the fragment, which uses it to fill the toolbar and log statistics and
        // also saves it in its instance state.
        return SpecialProjectFragment.newInstance(widgets, seriesIds).setController(this);
    }

    @Override
    public ChangeSeriesDialog getDialog(ChangeSeriesDialogType dialogType) {
        return ChangeSeriesDialog.getInstance(this, dialogType);
    }

    @Override
    public MenuItem getMenuItem() {
        // Special show is false for every entry built here, while the title and id come from the
        // base class.
        return new MenuItem.Builder(MenuItem.MenuItemType.SPECIAL_PROJECT)
                .setTitle(getTitle())
                .setIconId(feedPage.getIconId())
                .setProjectId(getProjectId())
                .setSpecialShow(false)
                .build();
    }

    @Override
    public void update(SpecialProject project) {
        // Mutates the page in place rather than replacing it. An unparsable color string makes
        // Color.parseColor throw IllegalArgumentException before the later fields are set.
        feedPage.setProjectId(project.id);
        feedPage.setProjectName(project.name);
        feedPage.setDialogBorderColor(getColor(project.alertBorderColor));
        feedPage.setStatusBarColor(getColor(project.statusBarColor));
        feedPage.setTitleColor(getColor(project.titleTextColor));
    }

    @Override
    public int getDialogBorderColor() {
        return feedPage.getDialogBorderColor();
    }

    @Override
    protected void setToolBarBackground(AppToolBar toolbar) {
        toolbar.setBackgroundResource(feedPage.getToolbarBgId());
    }

    @Override
    protected void fillToolbarTitle(AppToolBar toolbar) {
        // Shows either the project name in the title color with logo resource 0, or an empty title
        // with the page's toolbar logo, never both.
        if (feedPage.isShowTitleInToolbar()) {
            toolbar.title.setText(feedPage.getProjectName());
            toolbar.title.setTextColor(feedPage.getTitleColor());
            toolbar.setLogoResources(0);
        } else {
            toolbar.title.setText(null);
            toolbar.setLogoResources(feedPage.getToolbarIconId());
        }
    }

    @Override
    public int getDialogRes(ChangeSeriesDialogType dialogType) {
        // Starts from the default layout and swaps in a custom one only for a matching type with a
        // positive id. For the Londongrad page, an ON_AIR request gets its on_air layout,
        // END_SERIES gets its see_more layout, and any other type keeps the default.
        int dialog = R.layout.change_series_dialog;
        if (feedPage.haveCustomSeriesDesign()) {
            if (dialogType == ChangeSeriesDialogType.ON_AIR && feedPage.getCustomDialogDesignStart() > 0) {
                dialog = feedPage.getCustomDialogDesignStart();
            }
            if (dialogType == ChangeSeriesDialogType.END_SERIES && feedPage.getCustomDialogDesignEnd() > 0) {
                dialog = feedPage.getCustomDialogDesignEnd();
            }
        }
        return dialog;
    }

    @Override
    public void onDialogCreate(ChangeSeriesDialogType dialogType, ImageView imageView) {
        imageView.setBackgroundResource(feedPage.getDialogBg());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the page, and the Parcel constructor reads it back after super(in).
        dest.writeParcelable(feedPage, flags);
    }

    // -2 marks a color the server did not send
    private int getColor(String color) {
        return color != null ? Color.parseColor(color) : BaseSecondScreenActivity.UNDEFINED_COLOR;
    }
}
