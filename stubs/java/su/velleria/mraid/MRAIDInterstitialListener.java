// Stand-in for the ad SDK's MRAIDInterstitialListener (su.velleria.mraid, not served by any registry).
package su.velleria.mraid;

public interface MRAIDInterstitialListener {
    void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial);
}
