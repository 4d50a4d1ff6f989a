// Stand-in for ASNE's com.github.gorbin.asne.vk.VkSocialNetwork: network id 5, see SocialNetwork.
package com.github.gorbin.asne.vk;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

public class VkSocialNetwork extends SocialNetwork {
    public VkSocialNetwork(Fragment fragment, String appId, String[] permissions) {
        super(fragment, 5, "VK");
    }
}
