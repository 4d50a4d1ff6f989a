/*
 * Shows notification settings for a list of TV programs passed as the "programs" extra, hosting a
 * NotificationSettingsFragment in the shared container layout, with a back icon on the toolbar and
 * a dialog on lost connectivity.
 */
package com.lorveren.secondscreen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.dialogs.ConnectionLossDialog;
import com.lorveren.secondscreen.fragment.NotificationSettingsFragment;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

import java.util.List;

public class NotificationSettingsActivity extends AppToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        // Unchecked cast: the extra must be a serializable List of TvProgramModel.
        List<TvProgramModel> programs = (List<TvProgramModel>) getIntent().getSerializableExtra("programs");
        Fragment fragment = findFragmentInContainer();
        // A new fragment is built from the list only when the container is empty or holds another
        // fragment type.
        if (fragment == null || !(fragment instanceof NotificationSettingsFragment)) {
            switchFragment(NotificationSettingsFragment.newInstance(programs));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Set only when an action bar exists; returning true keeps the menu shown.
            ab.setHomeAsUpIndicator(R.mipmap.ic_toolbar_back);
        }
        return true;
    }

    @Override
    protected void onConnectionLoss() {
        postShowDialog(ConnectionLossDialog.getInstance());
    }
}
