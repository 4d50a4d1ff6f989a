/*
 * Shows a TV schedule in an expandable list and lets the user set or clear a push reminder for a
 * chosen program through an alarm button. Programs load once per fragment instance, and the
 * adapter is kept and reattached when the view is rebuilt. Once programs arrive, and on each later
 * resume, the push list is fetched. Its project ids mark the subscribed programs, and the list
 * then scrolls to the program on air. Selecting a child updates the alarm icon. Pressing the alarm
 * toggles the selected program's subscription or, with nothing selected, opens notification
 * settings.
 */
package com.lorveren.secondscreen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.activity.NotificationSettingsActivity;
import com.lorveren.secondscreen.adapter.TvProgramAdapter;
import com.lorveren.secondscreen.api.model.PushModel;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.api.request.LoadProgramRequest;
import com.lorveren.secondscreen.dialogs.PushSubscribeDialog;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.view.AppToolBar;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TvProgramFragment extends PushSubscribeFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener {
    @Bind(R.id.alarm) public ImageView alarm;

    private TvProgramAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_programs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandableList.setOnChildClickListener(this);
        // A null adapter means programs were never loaded for this instance.
        if (adapter == null) {
            loadPrograms();
        } else {
            expandableList.setAdapter(adapter);
        }
        alarm.setOnClickListener(this);
    }

    @Override
    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return OnShowBrandingEvent.ScreenTarget.TV_PROGRAM;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setHomeIndicator(R.mipmap.ic_toolbar_home_gray);
        AppToolBar toolbar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
        toolbar.setTvProgramStyle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound for this fragment.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start the program callback loads the push list instead, since onPushLoaded
        // needs the adapter.
        if (adapter != null) {
            loadPushList();
        }
        GaHelper.trackingScreen(getActivity(), "ProgramTV_Screen");
        FlurryAgent.logEvent("ProgramTV_Screen");
    }

    private void loadPrograms() {
        showLoading();
        getFragmentLoaderManager().load(new LoadProgramRequest(),
                new AppApiLoaderManager.LoadCompleteCallback<List<TvProgramModel>>() {
                    @Override
                    public void onLoaded(List<TvProgramModel> result) {
                        // The result is applied only while expandableList is set. Otherwise it is
                        // dropped and the loading state is left as it is.
                        if (expandableList != null) {
                            adapter = new TvProgramAdapter(getActivity(), result);
                            expandableList.setAdapter(adapter);
                            loadPushList();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFail(AppApiErrorResponse error) {
                        hideLoading();
                        showErrorDialog(getString(R.string.tv_programs_loading_error));
                    }
                });
    }

    @Override
    protected void onPushLoaded(List<PushModel> pushModels) {
        // Only each push's vmProjectId is kept, and setSubscribes uses those ids to mark
        // subscribed programs.
        List<String> projectIds = new ArrayList<>(pushModels.size());
        for (PushModel pushModel : pushModels) {
            projectIds.add(pushModel.vmProjectId);
        }
        adapter.setSubscribes(projectIds);
        adapter.notifyDataSetInvalidated();

        // Scrolling waits for the push list, so it happens after the list is filled.
        scrollToOnAirProgram();
    }

    @Override
    protected void onPushSubscribeChanged(TvProgramModel programModel) {
        // After a change, the selection is cleared and the alarm icon is reset to match.
        showSubscribeResultDialog(programModel);
        adapter.notifyDataSetInvalidated();
        adapter.resetSelected();
        setAlarmBackground();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before the programs have loaded are ignored.
        if (v.getId() == R.id.alarm && adapter != null) {
            if (adapter.hasSelectedProgram()) {
                pushSubscribeChange(adapter.getSelectedProgram(), true);
            } else {
                toNotificationSettings();
            }
        }
    }

    private void showSubscribeResultDialog(TvProgramModel programModel) {
        Bundle args = new Bundle();
        args.putString("message",
                getString(programModel.isSubscribe ? R.string.add_push_subscribe : R.string.add_push_unsubscribe));
        showDialog(PushSubscribeDialog.getInstance(args));
    }

    private void scrollToOnAirProgram() {
        TvProgramAdapter.ProgramPosition onAir = adapter.getOnAirPosition();
        expandableList.setSelectedChild(onAir.groupPosition, onAir.childPosition, true);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the click as handled.
        adapter.setSelected(groupPosition, childPosition);
        adapter.notifyDataSetInvalidated();
        setAlarmBackground();
        return true;
    }

    private void setAlarmBackground() {
        // There are three icons: delete when the selected program is subscribed, add when it is
        // not, and plain when nothing is selected.
        if (adapter.hasSelectedProgram()) {
            alarm.setImageResource(adapter.hasSubscribeSelectedProgram() ? R.drawable.bg_alarm_delete : R.drawable.bg_alarm_add);
        } else {
            alarm.setImageResource(R.drawable.bg_alarm);
        }
    }

    private void toNotificationSettings() {
        // Tablets swap in a settings fragment in the same activity. Phones open a separate
        // activity with the program list as a Serializable extra.
        if (Config.IS_TABLET) {
            NotificationSettingsFragment fragment = NotificationSettingsFragment.newInstance(adapter.getPrograms());
            ((BaseSecondScreenActivity) getActivity()).switchFragment(fragment);
        } else {
            Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
            intent.putExtra("programs", (Serializable) adapter.getPrograms());
            startActivity(intent);
        }
    }
}
