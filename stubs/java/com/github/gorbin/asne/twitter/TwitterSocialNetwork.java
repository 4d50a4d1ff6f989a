// Stand-in for ASNE's com.github.gorbin.asne.twitter.TwitterSocialNetwork: network id 1, see SocialNetwork.
package com.github.gorbin.asne.twitter;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

public class TwitterSocialNetwork extends SocialNetwork {
    public TwitterSocialNetwork(Fragment fragment, String consumerKey, String consumerSecret, String redirectUrl) {
        // The keys and redirect URL are ignored here.
        super(fragment, 1, "Twitter");
    }
}
