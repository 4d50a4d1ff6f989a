/*
 * Score data split into the main screen and the special projects, with lookups that scan
 * specialProjects by id.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreModel {

    @SerializedName("main_screen")
    public ScoreProjectModel mainScreen;

    @SerializedName("special_projects")
    public List<ScoreProjectModel> specialProjects;

    /**
     * Returns the first special project with a matching id, or null; mainScreen is not searched
     * here.
     */
    public ScoreProjectModel getProjectFromId(int projectId) {
        for (ScoreProjectModel scoreProject : specialProjects) {
            if (scoreProject.id == projectId) {
                return scoreProject;
            }
        }

        return null;
    }

    public int getProjectTotal(int projectId) {
        ScoreProjectModel scoreProject = getProjectFromId(projectId);
        // A project that is not found counts as a total of 0, so callers get a number rather than
        // null.
        return scoreProject == null ? 0 : scoreProject.total;
    }
}
