// Stand-in for ASNE's com.github.gorbin.asne.odnoklassniki.OkSocialNetwork: network id 6, see SocialNetwork.
package com.github.gorbin.asne.odnoklassniki;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

public class OkSocialNetwork extends SocialNetwork {
    public OkSocialNetwork(Fragment fragment, String appId, String publicKey, String secretKey, String[] permissions) {
        // The app id, keys and permissions are ignored here.
        super(fragment, 6, "OK");
    }
}
