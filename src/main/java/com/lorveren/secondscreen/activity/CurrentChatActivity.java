/*
 * Shows one chat in the shared container layout: it hosts a CurrentChatFragment built from the
 * MyChatModel passed as the "model" extra, puts the back icon on the toolbar and reacts to lost
 * connectivity with a dialog.
 */
package com.lorveren.secondscreen.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.lorveren.secondscreen.dialogs.ConnectionLossDialog;
import com.lorveren.secondscreen.fragment.CurrentChatFragment;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

public class CurrentChatActivity extends AppToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        // Read on every creation, but used only when a new fragment has to be made.
        MyChatModel chatModel = (MyChatModel) getIntent().getSerializableExtra("model");
        // As in NotificationSettingsActivity, a fragment restored after recreation is kept with its
        // state.
        if (!(findFragmentInContainer() instanceof CurrentChatFragment)) {
            switchFragment(CurrentChatFragment.newInstance(chatModel));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Skipped when the theme provides no action bar; returning true keeps the menu shown.
            ab.setHomeAsUpIndicator(R.mipmap.ic_toolbar_back);
        }
        return true;
    }

    @Override
    protected void onConnectionLoss() {
        postShowDialog(ConnectionLossDialog.getInstance());
    }
}
