/*
 * Chooses which change-series dialog, if any, applies when a detected project differs from the
 * current one; any id other than SECOND_SCREEN_ID counts as special.
 */
package com.lorveren.secondscreen.utils;

import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;

public class ChangeProjectDetector {
    public static ChangeSeriesDialogType getType(int currentProjectId, int foundProjectId) {
        ChangeSeriesDialogType type = null;

        // Differing ids can't both be SECOND_SCREEN_ID, so null comes back only for equal ids.
        // Example: current 7, found 8 gives ON_AIR, because the found id is checked first.
        if (currentProjectId != foundProjectId) {
            if (isSpecialProject(foundProjectId)) {
                type = ChangeSeriesDialogType.ON_AIR;
            } else if (isSpecialProject(currentProjectId)) {
                type = ChangeSeriesDialogType.END_SERIES;
            }
        }

        return type;
    }

    private static boolean isSpecialProject(int projectId) {
        return projectId != SpecialProject.SECOND_SCREEN_ID;
    }
}
