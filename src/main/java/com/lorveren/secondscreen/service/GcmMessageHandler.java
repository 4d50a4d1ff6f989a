/*
 * Turns incoming push messages into system notifications. onHandleIntent runs on the IntentService
 * worker thread for each delivered intent and checks that it is a plain data message with a
 * non-empty "message" extra. If so, it hands the whole extras bundle to postNotification. That
 * method builds a notification whose tap opens SplashScreen with those extras and the GOT_PUSH
 * action.
 */
package com.lorveren.secondscreen.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.SplashScreen;
import com.lorveren.secondscreen.receiver.GcmBroadcastReceiver;
import com.lorveren.secondscreen.utils.NotificationId;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmMessageHandler extends IntentService {
    public static final String LOG_TAG = GcmMessageHandler.class.getSimpleName();

    public static final String PUSH_DATA_TEXT = "message";
    public static final String PUSH_DATA_ACTION = "action";
    public static final String GOT_PUSH_ACTION = "com.lorveren.secondscreen.GOT_PUSH";

    public GcmMessageHandler() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Other message types, such as deleted-messages or send-error notices, and empty payloads
        // fall through without a notification.
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            if (!extras.isEmpty()) {
                String text = extras.getString(PUSH_DATA_TEXT);
                String action = extras.getString(PUSH_DATA_ACTION);
                if (!TextUtils.isEmpty(text)) {
                    postNotification(extras);
                }
            }
        }
        // Every path through the method reaches this call, so each intent handed over by
        // GcmBroadcastReceiver is completed even when nothing is shown.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void postNotification(Bundle extras) {
        Intent intent = new Intent(this, SplashScreen.class);

        // NEW_TASK lets an activity be started from a service context, and CLEAR_TASK drops any
        // existing task so SplashScreen starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(GOT_PUSH_ACTION);
        intent.putExtras(extras);

        // The same id is used as the PendingIntent request code and the notification id. With
        // flags 0, a PendingIntent with the same request code and an equal intent would be reused
        // with its old extras, so distinct ids keep each push's payload.
        int id = NotificationId.getID();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, id, intent, 0);
        String title = getResources().getString(R.string.app_name);
        String text = extras.getString(PUSH_DATA_TEXT, "");

        NotificationCompat.Builder notifyBuilder;
        NotificationManager notificationManager;

        notifyBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notifyBuilder.setContentIntent(resultPendingIntent);
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

}
