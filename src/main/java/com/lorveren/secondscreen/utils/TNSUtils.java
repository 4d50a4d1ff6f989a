/*
 * Builds a tracking-pixel URL for the TNS counter and supplies a loader callback that only logs
 * the outcome of loading it. UrlGenerator.get resolves a device id, joins it with fixed prefix,
 * delimiter and parameter constants plus the company string, and appends a random number to each
 * URL. The callback logs success with the response text and failure with the REST error message;
 * it hands nothing back to callers.
 */
package com.lorveren.secondscreen.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;
import com.squareup.okhttp.Response;

import java.security.SecureRandom;
import java.util.UUID;

public class TNSUtils {

    /**
     * A new stateless anonymous callback is created on each call.
     */
    public static AppApiLoaderManager.LoadCompleteCallback getCallback() {
        return new AppApiLoaderManager.LoadCompleteCallback<Response>() {
            @Override
            public void onLoaded(Response data) {
                Log.v("TNS", "TNS pixel was tracked successfully");
                Log.v("TNS", "TNS response: " + data.toString());
            }

            @Override
            public void onFail(AppApiErrorResponse apiErrorResponse) {
                Log.v("TNS", "TNS pixel tracking error: " + apiErrorResponse.restErrorMessage);
            }
        };
    }

    public static class UrlGenerator {

        // The device id is the android id, or a UUID derived from the telephony device id
        // when the android id is missing or known to be shared; a random UUID otherwise.

        final static String TNS_URL = "http://www.tns-counter.ru/V13a";
        final static String TNS_DELIMITER = "**";
        final static String TNS_PARAMS = "/ru/UTF-8/tmsec=";

        public UrlGenerator() {
        }

        /**
         * Any exception while reading the ids is swallowed, which leaves deviceId null so the
         * random UUID fallback applies.
         */
        public String get(final Context context, final String company) {
            String url;
            String deviceId = null;
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The telephony path runs when the android id is empty or equals this fixed value.
                // If the telephony id is also null, the random fallback is used.
                if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String telephonyId = tm.getDeviceId();
                    if (telephonyId != null) {
                        // nameUUIDFromBytes gives a name-based UUID, so the same telephony id
                        // always maps to the same device id.
                        UUID uuid = UUID.nameUUIDFromBytes(telephonyId.getBytes("utf8"));
                        deviceId = uuid.toString();
                    }
                } else {
                    deviceId = androidId;
                }
            } catch (Exception ignore) {
            }
            if (deviceId == null) {
                // A random UUID differs on every call, so devices on this path get no stable id
                // across URLs.
                deviceId = UUID.randomUUID().toString();
            }

            // The result has the shape prefix**deviceId**account/ru/UTF-8/tmsec=company/N. N is a
            // non-negative random int below Integer.MAX_VALUE, so it varies from one request to
            // the next.
            url = TNS_URL + TNS_DELIMITER + deviceId + TNS_DELIMITER +
                    "YOUR_TNS_ACCOUNT" + TNS_PARAMS + company + "/" +
                    new SecureRandom().nextInt(Integer.MAX_VALUE);

            Log.v("TNS", "TNS pixel tracking url generated: " + url);
            return url;
        }
    }
}
