/*
 * Base for screens that list push notifications and let the user subscribe or unsubscribe per TV
 * program. loadPushList fetches the list and hands it to the subclass's onPushLoaded, or shows an
 * error dialog. pushSubscribeChange sends a subscription request. Only after the server answers
 * true does it update the program's local flag, dismiss the loading dialog and call
 * onPushSubscribeChanged. A false answer or a failed call shows the subscribe error dialog.
 */
package com.lorveren.secondscreen.fragment;

import android.widget.ExpandableListView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.PushModel;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.api.request.LoadPushListRequest;
import com.lorveren.secondscreen.api.request.PushSubscribeRequest;
import com.lorveren.secondscreen.api.request.RpcRequest;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import java.util.List;

public abstract class PushSubscribeFragment extends PopupFragment {

    @Bind(R.id.expandable_list)
    public ExpandableListView expandableList;

    protected void loadPushList() {
        getFragmentLoaderManager().load(new LoadPushListRequest(), new AppApiLoaderManager.LoadCompleteCallback<List<PushModel>>() {
            @Override
            public void onLoaded(List<PushModel> pushModels) {
                onPushLoaded(pushModels);
            }

            @Override
            public void onFail(AppApiErrorResponse errorResponse) {
                showErrorDialog(getString(R.string.tv_programs_loading_error));
            }
        });
    }

    protected RpcRequest createPushRequest(final TvProgramModel programModel, final boolean change) {
        // With change set, the opposite of the current state is requested. Without it, the current
        // state is sent again. For example, isSubscribe true with change true sends false, and
        // with change false sends true.
        boolean isSubscribe = change ? !programModel.isSubscribe : programModel.isSubscribe;
        return new PushSubscribeRequest(programModel.vmProjectId, programModel.before, isSubscribe);
    }

    protected void pushSubscribeChange(final TvProgramModel programModel, final boolean change) {
        getFragmentLoaderManager().load(createPushRequest(programModel, change), new AppApiLoaderManager.LoadCompleteCallback<Boolean>() {
            @Override
            public void onLoaded(Boolean result) {
                // A false result is handled like a failed request, and the local flag is left as
                // it was.
                if (result) {
                    // The local flag flips only after the server confirms, so it now matches the
                    // value createPushRequest sent.
                    if (change) programModel.isSubscribe = !programModel.isSubscribe;
                    // The loading dialog is dismissed on this success path before the subclass is
                    // told of the change.
                    hideLoading();
                    onPushSubscribeChanged(programModel);
                } else showSubscribeErrorDialog();
            }

            @Override
            public void onFail(AppApiErrorResponse errorResponse) {
                showSubscribeErrorDialog();
            }
        });
    }

    protected void showSubscribeErrorDialog() {
        showErrorDialog(getString(R.string.push_subscribe_error));
    }


    protected abstract void onPushLoaded(List<PushModel> pushes);

    protected abstract void onPushSubscribeChanged(TvProgramModel programModel);
}
