/*
 * Top-level startup payload linking app settings, the main screen, special projects, the special
 * page and per-section ad containers. It also resolves which project owns a given series id.
 */
package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.api.model.adv.AdvContainerModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StartModel implements Serializable {

    @SerializedName("app")
    public AppModel appModel;

    @SerializedName("main_screen")
    public MainScreenModel mainScreen;

    @SerializedName("special_projects")
    public List<SpecialProject> specialProjects;

    @SerializedName("special_page")
    public SpecialPageModel specialPage;

    @SerializedName("profile")
    public AdvContainerModel profileAdvUrls;

    @SerializedName("tv_program")
    public AdvContainerModel tvProgramAdvUrls;

    @SerializedName("comments")
    public AdvContainerModel commentsAdvUrls;

    /**
     * Pre-creates the app model and the three ad containers so they are non-null when absent from
     * JSON; mainScreen, specialProjects and specialPage get no default.
     */
    public StartModel() {
        appModel = new AppModel();
        profileAdvUrls = new AdvContainerModel();
        tvProgramAdvUrls = new AdvContainerModel();
        commentsAdvUrls = new AdvContainerModel();
    }

    /**
     * Checks special projects first in list order, then the main screen. A series found only in
     * the main screen's list gives SECOND_SCREEN_ID (0), and one found in neither gives
     * UNKNOWN_PROJECT_ID (-1).
     */
    public int findProjectIdFromSeriesId(int seriesId) {
        for (SpecialProject project : specialProjects) {
            // The int is boxed to Integer, so contains matches list entries by value.
            if (project.seriesIds.contains(seriesId)) {
                return project.id;
            }
        }

        return mainScreen.seriesIds.contains(seriesId) ? SpecialProject.SECOND_SCREEN_ID : SpecialProject.UNKNOWN_PROJECT_ID;
    }

    /**
     * Returns the first special project with this id, or null; the main screen is never returned.
     */
    public SpecialProject getProjectFromId(int projectId) {
        for (SpecialProject project : specialProjects) {
            if (project.id == projectId) {
                return project;
            }
        }
        return null;
    }
}
