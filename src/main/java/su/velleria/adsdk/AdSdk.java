/*
 * Fetches an ad from a placement URL and shows it either inside a caller-supplied container
 * (banner) or full screen (interstitial), reporting outcomes to an optional AdSdkListener. Each
 * loadAd call builds an AdLoader that adds an id and device info to the URL, issues a Volley GET,
 * and hands the response text to showBanner or showInterstitial depending on whether a container
 * and layout params were given. The response is classified by its prefix: XML or VAST text goes to
 * VASTPlayer unless it holds the no-banner marker, and anything else is treated as MRAID HTML. The
 * class is itself the listener for the VAST and MRAID components it creates, so their callbacks
 * return here and are relayed to the listener. syncLoadAd instead hands the whole interstitial
 * flow to LoadingActivity.
 */
package su.velleria.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import su.velleria.mraid.MRAIDActivity;
import su.velleria.mraid.MRAIDInterstitial;
import su.velleria.mraid.MRAIDInterstitialListener;
import su.velleria.mraid.MRAIDNativeFeatureListener;
import su.velleria.mraid.MRAIDView;
import su.velleria.mraid.MRAIDViewListener;
import su.velleria.mraid.properties.MRAIDFunctionProperties;
import su.velleria.utils.SystemDeviceInfoUtils;
import su.velleria.vast.VASTPlayer;
import su.velleria.vast.util.XmlTools;

public class AdSdk implements VASTPlayer.VASTPlayerListener, MRAIDViewListener, MRAIDNativeFeatureListener,
        MRAIDInterstitialListener
{
    /**
     * Log tag for every Log.d call here; LoadingActivity uses the same text, so both classes log
     * under one filter.
     */
    private static final String AD_SDK_TAG = "AD_SDK";

    /**
     * Keys of the extras LoadingActivity puts in its result Intent: EXTRA_CANCELED carries boolean
     * true, EXTRA_ERROR carries the error text; an Activity that called syncLoadAd reads them in
     * onActivityResult under requestCode.
     */
    public static final String EXTRA_CANCELED = "EXTRA_CANCELED";
    public static final String EXTRA_ERROR = "EXTRA_ERROR";

    /**
     * Package-private so LoadingActivity classifies responses with the same markers: an XML or
     * VAST body containing the empty nobanner element means no ad, and non-XML HTML containing the
     * video marker is shown through MRAIDActivity.
     */
    static final String AD_STRING_NO_BANNER = "<nobanner></nobanner>";
    static final String AD_STRING_VIDEO = "video ";


    /**
     * Optional; every callback checks it for null, so without a listener results are simply
     * dropped.
     */
    private AdSdkListener listener;
    /**
     * Replaced on every load; showInterstitial reuses it to fetch an MRAID URL found inside VAST,
     * so the follow-up keeps the same null container and comes back as an interstitial.
     */
    private AdLoader adLoader;
    private Context context;
    /**
     * Given to VASTPlayer and to startActivityForResult; stays 0 when the one-argument constructor
     * is used.
     */
    private int requestCode;
    private VASTPlayer vastPlayer;
    /**
     * Used only for banners, since interstitials build a fresh default MRAIDFunctionProperties;
     * the four-argument loadAd replaces it and the value stays for later banner loads on this
     * instance.
     */
    private MRAIDFunctionProperties mraidFunctionProperties = new MRAIDFunctionProperties();


    public AdSdk(Context context)
    {
        this.context = context;
    }

    public AdSdk(Context context, int requestCode)
    {
        this.context = context;
        this.requestCode = requestCode;
    }


    /**
     * Метод загрузки интерстишла
     *
     * @param url url плейсмента
     */
    @Deprecated
    public void getAd(String url)
    {
        loadAd(url);
    }

    /**
     * Метод загрузки баннера
     *
     * @param url    url плейсмента
     * @param root   контейнер баннера
     * @param params параметры контейнера
     */
    @Deprecated
    public void getAd(String url, ViewGroup root, ViewGroup.LayoutParams params)
    {
        loadAd(url, root, params);
    }

    /**
     * Метод загрузки баннера
     *
     * @param url                     url плейсмента
     * @param root                    контейнер баннера
     * @param params                  параметры контейнера
     * @param mraidFunctionProperties настройки MRAID формата
     */
    @Deprecated
    public void getAd(String url, ViewGroup root, ViewGroup.LayoutParams params, MRAIDFunctionProperties mraidFunctionProperties)
    {
        loadAd(url, root, params, mraidFunctionProperties);
    }


    /**
     * Метод загрузки и отображения интерстишла
     *
     * @param url url плейсмента
     */
    public void loadAd(String url)
    {
        // Both container values null mark this load as an interstitial in AdLoader's response
        // handler.
        adLoader = new AdLoader(null, null);
        adLoader.load(url);
    }

    /**
     * Метод загрузки и отображения баннера
     *
     * @param url    url плейсмента
     * @param root   контейнер баннера
     * @param params параметры контейнера
     */
    public void loadAd(String url, ViewGroup root, ViewGroup.LayoutParams params)
    {
        // If either root or params is null the response is still shown as an interstitial, so a
        // banner needs both.
        adLoader = new AdLoader(root, params);
        adLoader.load(url);
    }

    /**
     * Метод загрузки и отображения баннера
     *
     * @param url                     url плейсмента
     * @param root                    контейнер баннера
     * @param params                  параметры контейнера
     * @param mraidFunctionProperties настройки MRAID формата
     */
    public void loadAd(String url, ViewGroup root, ViewGroup.LayoutParams params, MRAIDFunctionProperties mraidFunctionProperties)
    {
        // Stored before delegating so showBanner sees it; it is never reset, so a later
        // three-argument loadAd on this instance keeps these properties.
        this.mraidFunctionProperties = mraidFunctionProperties;

        loadAd(url, root, params);
    }

    /**
     * Метод загрузки и отображения интерстишла c прелоадером
     *
     * @param url url плейсмента
     */
    public void syncLoadAd(String url)
    {
        adLoader = new AdLoader(null, null);
        // The response is handled inside LoadingActivity, not by this instance, so the listener
        // gets no callbacks for this load; the outcome arrives only as result extras.
        startLoadingScreen(url);
    }


    private void startLoadingScreen(String url)
    {
        Intent i = new Intent(context, LoadingActivity.class);
        i.putExtra(LoadingActivity.EXTRA_URL, url);
        // Only an Activity can receive the result extras EXTRA_CANCELED and EXTRA_ERROR. Any other
        // context just starts the preloader, in a new task as outside an Activity it must.
        if (context instanceof Activity)
        {
            ((Activity)context).startActivityForResult(i, requestCode);
        }
        else
        {
            context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    /**
     * Добавление слушателя для отслеживания состояний загрузки баннера
     *
     * @param listener {@link AdSdkListener}
     */
    public void setAdListener(AdSdkListener listener)
    {
        this.listener = listener;
    }


    private void showBanner(String value, ViewGroup root, ViewGroup.LayoutParams params)
    {
        // Runs before classification, so the container is also left empty when the response is the
        // no-banner marker.
        root.removeAllViews();

        // Only the prefix decides the format: a body starting with "<VAST version" takes the VAST
        // branch, while "<html>" or whitespace before "<?xml" falls through to MRAID.
        if ((value.startsWith("<?xml") || value.startsWith("<VAST")))
        {
            if (value.contains(AD_STRING_NO_BANNER))
            {
                if (listener != null)
                {
                    listener.AdError("AdErrorNoBanner");
                }
            }
            else
            {
                Log.d(AD_SDK_TAG, "Show banner VAST");
                // The player receives the container and layout params; success is reported later
                // from vastReady.
                vastPlayer = new VASTPlayer(context, requestCode, this, root, params);
                vastPlayer.loadVideoWithData(value);
            }
        }
        else
        {
            Log.d(AD_SDK_TAG, "Show banner MRAID");
            // Success is reported in mraidViewLoaded, which passes the view's parent, here root
            // after addView, to the listener.
            MRAIDView mraidView = new MRAIDView(context, "", value, MRAIDActivity.SUPPORTED_NATIVE_FEATURES, this, this, false, mraidFunctionProperties);
            mraidView.setLayoutParams(params);
            root.addView(mraidView);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showInterstitial(String value)
    {
        if ((value.startsWith("<?xml") || value.startsWith("<VAST")))
        {
            if (value.contains(AD_STRING_NO_BANNER))
            {
                if (listener != null)
                {
                    listener.AdError("AdErrorNoBanner");
                }
            }
            else
            {
                // When the VAST wraps an MRAID ad, its URL is fetched through the same loader,
                // whose null container routes the new response back into this method, so nested
                // wrappers are followed one request at a time.
                String url = XmlTools.findMraidInVast(value);
                if (url == null)
                {
                    Log.d(AD_SDK_TAG, "Show interstitial VAST");
                    vastPlayer = new VASTPlayer(context, requestCode, this, null, null);
                    vastPlayer.loadVideoWithData(value);
                }
                else
                {
                    adLoader.load(url);
                }
            }
        }
        else
        {
            Log.d(AD_SDK_TAG, "Show interstitial MRAID");
            // A containment test, not a prefix test: "video " anywhere in the HTML selects the
            // MRAIDActivity path.
            if (value.contains(AD_STRING_VIDEO))
            {
                Intent i = new Intent(context, MRAIDActivity.class);
                i.putExtra(MRAIDActivity.HTML, value);
                // Starting an activity from a context that is not an Activity requires a new task.
                if (!(context instanceof Activity))
                {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            }
            else
            {
                // Not kept in a field; it reports back through mraidInterstitialLoaded, which
                // shows it.
                new MRAIDInterstitial(context, "", value, MRAIDActivity.SUPPORTED_NATIVE_FEATURES, this, this, new MRAIDFunctionProperties());
            }
        }
    }

    /**
     * Holds one load's container so the asynchronous response can choose the banner or
     * interstitial path once the request finishes.
     */
    private class AdLoader
    {
        ViewGroup root;
        ViewGroup.LayoutParams params;


        AdLoader(ViewGroup root, ViewGroup.LayoutParams params)
        {
            this.root = root;
            this.params = params;
        }

        private void load(String url)
        {
            Log.d(AD_SDK_TAG, "Start loading");

            // Two stages: the id is added synchronously, then device info is appended
            // asynchronously and only the URL handed to success is requested.
            String urlWithId = AdController.getInstance().addIdToUrl(url);
            SystemDeviceInfoUtils.addDeviceInfoToUrl(context, urlWithId, new SystemDeviceInfoUtils.SystemDeviceInfoListener()
            {
                @Override
                public void success(String url)
                {
                    AdApiUtils.GET(url, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String value)
                        {
                            if (root == null || params == null)
                            {
                                showInterstitial(value);
                            }
                            else
                            {

                                showBanner(value, root, params);
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Any Volley failure reaches the listener only as the fixed text
                            // "Server error"; the error itself is just printed.
                            if (listener != null)
                            {
                                listener.AdError("Server error");
                            }
                            error.printStackTrace();
                        }
                    });
                }
            });
        }
    }


    /*----------  VASTPlayer.VASTPlayerListener  ----------*/

    @Override
    public void vastReady()
    {
        // Playback starts as soon as the player is ready; success passes null because a VAST ad
        // has no view to hand back.
        vastPlayer.play();

        if (listener != null)
        {
            listener.AdSuccess(null);
        }
    }

    @Override
    public void vastError(int errorCode)
    {
        if (listener != null)
        {
            // The numeric code is passed on as decimal text, e.g. 3 becomes "3".
            listener.AdError(String.valueOf(errorCode));
        }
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

    /**
     * Relays the player's exclusive flag unchanged to the listener.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void vastExclusive(boolean exclusive)
    {
        if (listener != null)
        {
            listener.AdVastExclusive(exclusive);
        }
    }


    /*----------  MRAIDViewListener  ----------*/

    @Override
    public void mraidViewLoaded(MRAIDView mraidView)
    {
        if (listener != null)
        {
            listener.AdSuccess(mraidView.getParent());
        }
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView)
    {

    }

    @Override
    public void mraidViewClose(MRAIDView mraidView)
    {
    }

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY)
    {
        // Every resize request is accepted without checking the size or offsets.
        return true;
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
        // The URL travels under the extra key url_tag, which WebViewActivity has to read under
        // that same key.
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url_tag", url);
        if (!(context instanceof Activity))
        {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url)
    {

    }

    @Override
    public void mraidNativeFeatureSendSms(String url)
    {

    }

    @Override
    public void mraidNativeFeatureHtmlError(String error)
    {
        if (listener != null)
        {
            // MRAID HTML errors reach the listener with their text unchanged.
            listener.AdError(error);
        }
    }



    /*----------  MRAIDInterstitialListener  ----------*/

    @Override
    public void mraidInterstitialLoaded(final MRAIDInterstitial mraidInterstitial)
    {
        // Shown as soon as loading completes, then success is reported with the interstitial's
        // parent.
        mraidInterstitial.show();

        if (listener != null)
        {
            listener.AdSuccess(mraidInterstitial.getParent());
        }
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial)
    {

    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial)
    {

    }
}
