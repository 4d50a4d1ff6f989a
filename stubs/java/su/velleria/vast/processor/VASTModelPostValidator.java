// Stand-in for the ad SDK's VASTModelPostValidator (su.velleria.vast.processor, not served by any
// registry): an ad is playable when it has a video MediaFile URL.
package su.velleria.vast.processor;

import android.text.TextUtils;

import su.velleria.vast.model.VASTModel;

public class VASTModelPostValidator {
    public static boolean validateModel(VASTModel model) {
        return !TextUtils.isEmpty(model.getMediaFileUrl());
    }
}
