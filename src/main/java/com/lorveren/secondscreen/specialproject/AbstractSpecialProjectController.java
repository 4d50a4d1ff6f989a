/*
 * Base for special-project controllers that wraps a FeedPage and derives statistics tags, toolbar
 * styling, project id and title from it. fillToolBar fixes the order: background, then brand
 * visibility, then title. Subclasses supply the background and title steps.
 */
package com.lorveren.secondscreen.specialproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;
import com.lorveren.secondscreen.view.AppToolBar;

public abstract class AbstractSpecialProjectController<N extends FeedPage> implements SpecialProjectController, Parcelable {

    protected N feedPage;

    public AbstractSpecialProjectController(N feedPage) {
        this.feedPage = feedPage;
    }

    /**
     * Leaves feedPage null, so a subclass Parcel constructor must read it before any other method
     * is used.
     */
    public AbstractSpecialProjectController(Parcel in) {
    }

    @Override
    public String getStatisticActionTag(String tag) {
        // Falls back to a tag built from the project id when the page has no entry. For example,
        // id 7 gives "Project_7_SS_Screen", and getStatisticMenuTag likewise gives "Menu_7_SS".
        String statistic = feedPage.getActionStatistic(tag);
        if (statistic == null) {
            statistic = "Project_" + getProjectId() + "_SS_Screen";
        }
        return statistic;
    }

    @Override
    public String getStatisticMenuTag(String tag) {
        String statistic = feedPage.getMenuStatistics(tag);
        if (statistic == null) {
            statistic = "Menu_" + getProjectId() + "_SS";
        }
        return statistic;
    }

    protected abstract void setToolBarBackground(AppToolBar toolBar);

    public final void fillToolBar(AppToolBar toolBar) {
        setToolBarBackground(toolBar);
        setShowBrand(toolBar);
        fillToolbarTitle(toolBar);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden brand takes no layout space.
     */
    protected void setShowBrand(AppToolBar toolBar){
        if (feedPage.showBrand()) {
            toolBar.brand.setVisibility(View.VISIBLE);
        } else {
            toolBar.brand.setVisibility(View.GONE);
        }
    }

    protected abstract void fillToolbarTitle(AppToolBar toolBar);

    public int getProjectId() {
        return feedPage.getProjectId();
    }

    public FeedPage getFeedPage(){
        return feedPage;
    }

    public abstract int getDialogRes(ChangeSeriesDialogType dialogType);

    public String getTitle() {
        return feedPage.getProjectName();
    }

    public abstract void onDialogCreate(ChangeSeriesDialogType dialogType, ImageView imageView);

}
