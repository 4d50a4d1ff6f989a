/*
 * Shows the TV programs passed in the "programs" argument with their push-notification state, and
 * lets the user change it. On the first view the PushSubscribeFragment base loads the existing
 * pushes. onPushLoaded then builds a NotificationAdapter from the programs, sorted by title and
 * marked as subscribed where a push matches. Event handlers either toggle a program's subscription
 * or open SelectPushBeforeDialog; accepting the dialog applies the change through the same
 * pushSubscribeChange call. Base-class reports of a change or a subscribe error re-sort and redraw
 * the adapter.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.NotificationAdapter;
import com.lorveren.secondscreen.api.model.PushModel;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.dialogs.SelectPushBeforeDialog;
import com.lorveren.secondscreen.event.OnSubscribeChangeEvent;
import com.lorveren.secondscreen.event.OnSubscribeTimeChangeEvent;
import com.lorveren.secondscreen.view.AppToolBar;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationSettingsFragment extends PushSubscribeFragment implements SelectPushBeforeDialog.OnDialogDismissListener {

    private NotificationAdapter adapter;

    public static NotificationSettingsFragment newInstance(List<TvProgramModel> programs) {
        final Bundle args = new Bundle();
        // The cast requires the caller's list to be a Serializable implementation such as
        // ArrayList; otherwise it throws a ClassCastException.
        args.putSerializable("programs", (Serializable) programs);
        final NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();
        notificationSettingsFragment.setArguments(args);
        return notificationSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A kept adapter means pushes were already loaded for this fragment, so it is reattached
        // to the new view instead of reloading.
        if (adapter == null) {
            loadPushList();
        } else {
            expandableList.setAdapter(adapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final AppToolBar toolBar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
        toolBar.setBackgroundResource(R.mipmap.bg_toolbar);
        toolBar.setLogoResources(0);
        toolBar.setTitle(R.string.tv_notification_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, since subscription state may have changed while the fragment was
        // paused.
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    private void createAdapter(List<PushModel> pushModels) {
        final List<TvProgramModel> programs = getPrograms();
        // For each program, the first push with a matching project id wins. Programs with no match
        // keep their current before value and are not subscribed.
        for (TvProgramModel model : programs) {
            // Cleared first, so the flag reflects only this push list and never a value left from
            // before.
            model.isSubscribe = false;
            for (PushModel pushModel : pushModels) {
                // A program whose vmProjectId is null throws a NullPointerException here.
                if (model.vmProjectId.equals(pushModel.vmProjectId)) {
                    model.before = pushModel.before;
                    model.isSubscribe = true;
                    break;
                }
            }
        }
        adapter = new NotificationAdapter(getActivity(), programs);
        expandableList.setAdapter(adapter);
    }

    private List<TvProgramModel> getPrograms() {
        // Collections.sort reorders the returned list in place rather than making a sorted copy.
        final List<TvProgramModel> programs = (List<TvProgramModel>) getArguments().getSerializable("programs");
        Collections.sort(programs, new Comparator<TvProgramModel>() {
            @Override
            public int compare(TvProgramModel lhs, TvProgramModel rhs) {
                // Plain String.compareTo is case-sensitive and throws on a null title: "Zebra"
                // sorts before "apple" because uppercase letters compare lower.
                return lhs.title.compareTo(rhs.title);
            }
        });
        return programs;
    }

    @Override
    protected void onPushLoaded(List<PushModel> pushModels) {
        // Called by the base class once pushes arrive; this is the only place the adapter is
        // created.
        createAdapter(pushModels);
    }

    @Override
    protected void onPushSubscribeChanged(TvProgramModel model) {
        updateAdapter();
    }

    @Override
    protected void showSubscribeErrorDialog() {
        // After a failed change the rows are re-sorted and redrawn from the models' current state.
        super.showSubscribeErrorDialog();
        updateAdapter();
    }

    private void updateAdapter() {
        // Requires that pushes have loaded, since the adapter only exists after createAdapter.
        adapter.sort();
        adapter.notifyDataSetInvalidated();
    }

    public void onEventMainThread(OnSubscribeChangeEvent changeEvent) {
        // Passes true, whereas the dialog-accept path passes false for the same call.
        pushSubscribeChange(changeEvent.model, true);
    }

    public void onEventMainThread(OnSubscribeTimeChangeEvent event) {
        // This fragment is passed as the dialog's listener, so onDialogAccept or onDialogDismiss
        // is called when it closes.
        showDialog(SelectPushBeforeDialog.getInstance(event.model, this));
    }

    @Override
    public void onDialogDismiss() {
    }

    @Override
    public void onDialogAccept(TvProgramModel programModel) {
        pushSubscribeChange(programModel, false);
        // Redraws right away, before the base class reports back through onPushSubscribeChanged,
        // which redraws again after sorting.
        adapter.notifyDataSetInvalidated();
    }
}
