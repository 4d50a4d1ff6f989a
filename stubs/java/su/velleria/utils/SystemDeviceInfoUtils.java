// Stand-in for the ad SDK's SystemDeviceInfoUtils (su.velleria.utils, not served by any registry):
// adds the device's system info to an ad URL off the main thread and hands the URL back.
package su.velleria.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

public class SystemDeviceInfoUtils {

    public interface SystemDeviceInfoListener {
        void success(String url);
    }

    public static AsyncTask<Void, Void, String> addDeviceInfoToUrl(Context context, final String url, final SystemDeviceInfoListener listener) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final String lang = context.getResources().getConfiguration().locale.getLanguage();
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return Uri.parse(url).buildUpon()
                        .appendQueryParameter("os", "android")
                        .appendQueryParameter("osv", Build.VERSION.RELEASE)
                        .appendQueryParameter("model", Build.MODEL)
                        .appendQueryParameter("lang", lang)
                        .appendQueryParameter("sw", String.valueOf(dm.widthPixels))
                        .appendQueryParameter("sh", String.valueOf(dm.heightPixels))
                        .build().toString();
            }

            @Override
            protected void onPostExecute(String result) {
                listener.success(result);
            }
        };
        task.execute();
        return task;
    }
}
