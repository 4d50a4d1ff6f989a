// Stand-in for the ad SDK's AdSdkListener (su.velleria.adsdk, not served by any registry): the
// outcome of one ad load as AdSdk reports it.
package su.velleria.adsdk;

import android.view.ViewParent;

public interface AdSdkListener {
    void AdSuccess(ViewParent viewParent);

    void AdError(String error);

    void AdVastExclusive(boolean exclusive);
}
