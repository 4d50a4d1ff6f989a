// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: a plain stand-in
// (no GCM service). register(...) hands out a local registration token; a push is delivered with
// deliverMessage(...), which does the GCM service's part: the RECEIVE broadcast the app's receiver
// listens to, with the push data as extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The same app and senders always get the same token. */
    public String register(String... senderIds) throws IOException {
        String key = context.getPackageName() + Arrays.toString(senderIds);
        return "local-" + UUID.nameUUIDFromBytes(key.getBytes("UTF-8"));
    }

    public String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Not in the real library: delivers a push to this app as the GCM service would, for tests and the
     * launcher under Robolectric (which registers manifest receivers without their sender permission;
     * on a device only the GCM service may send this broadcast).
     */
    public static void deliverMessage(Context context, Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }
}
