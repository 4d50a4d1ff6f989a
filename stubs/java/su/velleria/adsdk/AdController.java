// Stand-in for the ad SDK's AdController (su.velleria.adsdk, not served by any registry): keeps the
// app context, a Volley queue for ad requests and an install id that is added to every ad URL.
package su.velleria.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.UUID;

public class AdController {
    /** Tag of every ad request, so a caller can cancel them all. */
    public static final String TAG = "AdController";

    private static AdController instance;

    final RequestQueue requestQueue;
    private final String id;

    private AdController(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        SharedPreferences prefs = context.getSharedPreferences("su.velleria.adsdk", Context.MODE_PRIVATE);
        String saved = prefs.getString("id", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            prefs.edit().putString("id", saved).apply();
        }
        id = saved;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AdController(context.getApplicationContext());
        }
    }

    public static AdController getInstance() {
        return instance;
    }

    public String addIdToUrl(String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter("id", id).build().toString();
    }
}
