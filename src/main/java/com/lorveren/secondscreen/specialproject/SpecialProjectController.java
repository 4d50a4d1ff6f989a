/*
 * Contract for one special project: how the app builds its feed fragment, series dialog and menu
 * entry, refreshes the project from server data, and reads its page, statistic tags, id, dialog
 * border color and title.
 */
package com.lorveren.secondscreen.specialproject;

import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialog;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialogType;
import com.lorveren.secondscreen.fragment.BaseFeedFragment;
import com.lorveren.secondscreen.navigation.MenuItem;

import java.util.List;

public interface SpecialProjectController {

    BaseFeedFragment getFragment(List<WidgetModel> widgets, List<Integer> seriesIds);

    ChangeSeriesDialog getDialog(ChangeSeriesDialogType dialogType);

    MenuItem getMenuItem();

    void update(SpecialProject specialProject);

    FeedPage getFeedPage();

    /**
     * The provider is a key such as "GA" or "Flurry".
     */
    String getStatisticActionTag(String provider);

    String getStatisticMenuTag(String provider);

    int getProjectId();

    int getDialogBorderColor();

    String getTitle();
}
