// Stand-in for the ad SDK's MRAIDNativeFeatureListener (su.velleria.mraid, not served by any registry).
package su.velleria.mraid;

public interface MRAIDNativeFeatureListener {
    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureOpenBrowser(String url);

    void mraidNativeFeatureStorePicture(String url);

    void mraidNativeFeatureSendSms(String url);

    void mraidNativeFeatureHtmlError(String error);
}
