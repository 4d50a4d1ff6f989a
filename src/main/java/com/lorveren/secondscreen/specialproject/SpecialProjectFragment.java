/*
 * Feed fragment for a special project that takes its look and statistic tags from a controller.
 * The caller sets the controller after newInstance, and the fragment saves it in instance state
 * because the arguments hold only the widgets and series ids. onCreateView restores it before the
 * parent builds the view, and the toolbar and resume tracking then use it.
 */
package com.lorveren.secondscreen.specialproject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.fragment.SecondScreenFeedFragment;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.view.AppToolBar;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

import java.io.Serializable;
import java.util.List;

public class SpecialProjectFragment extends SecondScreenFeedFragment {

    private AbstractSpecialProjectController controller;

    public static SpecialProjectFragment newInstance(List<WidgetModel> widgets, List<Integer> seriesIds) {

        SpecialProjectFragment fragment = new SpecialProjectFragment();

        Bundle args = new Bundle();
        // The casts need lists that are Serializable at runtime, or a ClassCastException is thrown
        // here.
        args.putSerializable("preload_widgets", (Serializable) widgets);
        args.putSerializable("series_ids", (Serializable) seriesIds);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setHomeIndicator(R.mipmap.ic_toolbar_home);
        // Assumes the host activity is an AppToolBarActivity whose toolbar is an AppToolBar.
        AppToolBar toolBar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
        controller.fillToolBar(toolBar);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            setController(savedInstanceState.getParcelable("controller"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("controller", controller);
    }

    @Override
    protected void trackingOnResume() {
        // Uses the same provider keys the factory registers tags under.
        GaHelper.trackingScreen(getActivity(), controller.getStatisticActionTag("GA"));
        FlurryAgent.logEvent(controller.getStatisticActionTag("Flurry"));
    }

    public SpecialProjectFragment setController(AbstractSpecialProjectController controller) {
        // Null is ignored, so a missing saved entry keeps whatever controller was set before, and
        // the inherited feed page is synced from the controller.
        if (controller != null) {
            this.controller = controller;
            this.feedPage = controller.getFeedPage();
        }
        return this;
    }
}
