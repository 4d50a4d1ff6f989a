package com.lorveren.secondscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorveren.secondscreen.dialogs.ErrorDialog;
import com.lorveren.secondscreen.service.GcmMessageHandler;
import com.sydetra.app.thaipyn.appcore.navigation.AppNavigationDrawerActivity;

/**
 * Shows the text of the push notification the app was opened from. GcmMessageHandler puts the
 * push's fields in the notification's intent, and SplashScreen hands them on to this activity.
 */
public abstract class PushReceiverActivity extends AppNavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has shown its push already.
        if (savedInstanceState == null) {
            showPush(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPush(intent);
    }

    private void showPush(Intent intent) {
        String text = intent.getStringExtra(GcmMessageHandler.PUSH_DATA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            postShowDialog(ErrorDialog.getInstance(text));
        }
    }
}
