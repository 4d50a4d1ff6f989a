// Stand-in for the ad SDK's AdApiUtils (su.velleria.adsdk, not served by any registry): a plain
// Volley GET of an ad URL on AdController's queue, tagged AdController.TAG.
package su.velleria.adsdk;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class AdApiUtils {
    public static RequestQueue GET(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue queue = AdController.getInstance().requestQueue;
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
        request.setTag(AdController.TAG);
        request.setShouldCache(false);
        queue.add(request);
        return queue;
    }
}
