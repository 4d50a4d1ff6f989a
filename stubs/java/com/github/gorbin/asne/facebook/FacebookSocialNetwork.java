// Stand-in for ASNE's com.github.gorbin.asne.facebook.FacebookSocialNetwork: network id 4, see SocialNetwork.
package com.github.gorbin.asne.facebook;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

import java.util.List;

public class FacebookSocialNetwork extends SocialNetwork {
    public FacebookSocialNetwork(Fragment fragment, List<String> permissions) {
        // The permissions are ignored and no Facebook session is opened.
        super(fragment, 4, "Facebook");
    }
}
