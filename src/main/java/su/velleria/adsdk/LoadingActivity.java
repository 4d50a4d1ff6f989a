/*
 * Full-screen preloader that fetches one interstitial ad and reports its outcome to the activity
 * that started it. The URL from EXTRA_URL gets an id and device info, is requested with Volley,
 * and the response is routed as in AdSdk's interstitial path: the no-banner marker becomes an
 * error result, VAST goes to VASTPlayer, an MRAID URL inside VAST triggers another load, and HTML
 * goes to MRAIDActivity or MRAIDInterstitial. Results set here always use RESULT_OK, and the
 * caller tells outcomes apart by the EXTRA_CANCELED or EXTRA_ERROR extra. The async task and
 * request queue are kept so a back press can cancel them.
 */
package su.velleria.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import su.velleria.mraid.MRAIDActivity;
import su.velleria.mraid.MRAIDInterstitial;
import su.velleria.mraid.MRAIDInterstitialListener;
import su.velleria.mraid.MRAIDNativeFeatureListener;
import su.velleria.mraid.properties.MRAIDFunctionProperties;
import su.velleria.utils.SystemDeviceInfoUtils;
import su.velleria.vast.VASTPlayer;
import su.velleria.vast.util.XmlTools;

public class LoadingActivity extends Activity implements MRAIDInterstitialListener, MRAIDNativeFeatureListener,
        VASTPlayer.VASTPlayerListener
{
    private static final String AD_SDK_TAG = "AD_SDK";

    /**
     * Required extra; onCreate throws NullPointerException when it is missing.
     */
    public static final String EXTRA_URL = "EXTRA_URL";
    /**
     * Request code given to VASTPlayer; onActivityResult acts only on this code.
     */
    public static final int AD_REQUEST_CODE = 1;

    /**
     * Both fields hold only the latest load, so onBackPressed cancels whatever is in flight; a
     * nested load overwrites them.
     */
    private AsyncTask<Void, Void, String> asyncTask;
    private RequestQueue requestQueue;
    private VASTPlayer vastPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null)
            throw new NullPointerException("URL must not be null");

        load(url);
    }

    private void load(String url)
    {
        Log.d(AD_SDK_TAG,"Start loading");

        String urlWithId = AdController.getInstance().addIdToUrl(url);
        Log.d(AD_SDK_TAG,"asyncTask start");
        asyncTask = SystemDeviceInfoUtils.addDeviceInfoToUrl(this, urlWithId, new SystemDeviceInfoUtils.SystemDeviceInfoListener()
        {
            @Override
            public void success(String url)
            {
                Log.d(AD_SDK_TAG, "asyncTask success");
                requestQueue = AdApiUtils.GET(url, new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String value)
                            {
                                Log.d(AD_SDK_TAG, "response");
                                showInterstitial(value);
                            }
                        }, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                // Every network failure is reported as the fixed text "Server
                                // error".
                                setErrorResult("Server error");
                                error.printStackTrace();
                            }
                        }
                );
            }
        });
    }


    @Override
    public void onBackPressed()
    {
        if (asyncTask != null)
        {
            // cancel(true) also allows interrupting a running background task.
            asyncTask.cancel(true);
            Log.d(AD_SDK_TAG, "asyncTask.cancel");
        }

        if (requestQueue != null)
        {
            // Only requests tagged with AdController.TAG are dropped.
            requestQueue.cancelAll(AdController.TAG);
            Log.d(AD_SDK_TAG, "requestQueue.cancelAll");
        }

        Intent intent = new Intent();
        // A user cancel is RESULT_OK plus EXTRA_CANCELED=true, so the caller must check the extra
        // rather than the result code.
        intent.putExtra(AdSdk.EXTRA_CANCELED, true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Ends the preloader with EXTRA_ERROR holding the reason, e.g. "AdErrorNoBanner", "Server
     * error" or a VAST code such as "3".
     */
    private void setErrorResult(String errorCode)
    {
        Intent intent = new Intent();
        intent.putExtra(AdSdk.EXTRA_ERROR, errorCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressWarnings("ConstantConditions")
    private void showInterstitial(String value)
    {
        if ((value.startsWith("<?xml") || value.startsWith("<VAST")))
        {
            if (value.contains(AdSdk.AD_STRING_NO_BANNER))
            {
                setErrorResult("AdErrorNoBanner");
            }
            else
            {
                String url = XmlTools.findMraidInVast(value);
                if (url == null)
                {
                    Log.d(AD_SDK_TAG, "Show interstitial VAST");
                    vastPlayer = new VASTPlayer(this, AD_REQUEST_CODE, this, null, null);
                    vastPlayer.loadVideoWithData(value);
                }
                else
                {
                    // Recursive: the inner MRAID URL gets its id and device info like the first
                    // one, and asyncTask and requestQueue are replaced.
                    load(url);
                }
            }
        }
        else
        {
            Log.d(AD_SDK_TAG, "Show interstitial MRAID");
            if (value.contains(AdSdk.AD_STRING_VIDEO))
            {
                Intent i = new Intent(this, MRAIDActivity.class);
                i.putExtra(MRAIDActivity.HTML, value);
                // No result is set on this path, so the caller receives the default
                // RESULT_CANCELED with no data once the preloader finishes.
                startActivity(i);
                finish();
            }
            else
            {
                // The preloader stays open; mraidInterstitialLoaded shows the ad but sets no
                // result.
                new MRAIDInterstitial(this, "", value, MRAIDActivity.SUPPORTED_NATIVE_FEATURES, this, this, new MRAIDFunctionProperties());
            }
        }
    }


    /*----------  MRAIDInterstitialListener  ----------*/

    @Override
    public void mraidInterstitialLoaded(final MRAIDInterstitial mraidInterstitial)
    {
        mraidInterstitial.show();
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial)
    {

    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial)
    {

    }


    /*----------  MRAIDNativeFeatureListener  ----------*/

    @Override
    public void mraidNativeFeatureCallTel(String url)
    {

    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON)
    {

    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url)
    {

    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url)
    {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("url_tag", url);
        startActivity(i);
        // Finishing right after the hand-off also leaves the default RESULT_CANCELED with no data.
        finish();
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url)
    {

    }

    @Override
    public void mraidNativeFeatureSendSms(String url)
    {

    }

    /**
     * HTML errors are ignored here, whereas AdSdk forwards them to its listener.
     */
    @Override
    public void mraidNativeFeatureHtmlError(String error)
    {

    }


    /*----------  VASTPlayer.VASTPlayerListener  ----------*/

    @Override
    public void vastReady()
    {
        // Playback starts as soon as the player reports ready.
        vastPlayer.play();
    }

    @Override
    public void vastError(int errorCode)
    {
        // The numeric code becomes the error text, e.g. 3 becomes "3".
        setErrorResult(String.valueOf(errorCode));
    }

    @Override
    public void vastComplete()
    {

    }

    @Override
    public void vastDismiss()
    {

    }

    @Override
    public void vastClick()
    {

    }


    @Override
    @SuppressWarnings("deprecation")
    public void vastExclusive(boolean exclusive)
    {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the VAST player is forwarded; a dismissed player is reported as
        // a cancel, as a back press here is.
        if (requestCode == AD_REQUEST_CODE)
        {
            // Any other code, such as RESULT_CANCELED, discards the returned data and replaces it
            // with a cancel marker.
            if (resultCode != RESULT_OK)
                data = new Intent().putExtra(AdSdk.EXTRA_CANCELED, true);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
