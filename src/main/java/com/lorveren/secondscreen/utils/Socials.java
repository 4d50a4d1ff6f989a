package com.lorveren.secondscreen.utils;

import android.support.v4.app.Fragment;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.R;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;
import com.github.gorbin.asne.odnoklassniki.OkSocialNetwork;
import com.github.gorbin.asne.twitter.TwitterSocialNetwork;
import com.github.gorbin.asne.vk.VkSocialNetwork;

import java.util.ArrayList;
import java.util.Arrays;

public class Socials implements OnRequestSocialPersonCompleteListener, OnLoginCompleteListener {
    private SocialNetworkManager socialNetworkManager;
    private Fragment fragment;
    private SocialsListener listener;

    public Socials(Fragment fragment, SocialsListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public static String getSocialNetworkNameById(int id) {
        String name = null;
        switch (id) {
            case 1: // Twitter
                name = "Tw";
                break;
            case 4: // Facebook
                name = "Fb";
                break;
            case 5: // VK
                name = "vk";
                break;
            case 6: // Odnoklassniki
                name = "Ok";
                break;
        }
        return name;
    }

    public void initSocials() {

        socialNetworkManager = (SocialNetworkManager) fragment.getFragmentManager().findFragmentByTag(
                "SocialIntegrationMain.SOCIAL_NETWORK_TAG");
        //if SocialNetworkManager not exist
        if (socialNetworkManager == null) {
            socialNetworkManager = new SocialNetworkManager();
            addSocials();
            //Put SocialNetworkManager in tag.
            fragment.getFragmentManager().beginTransaction().add(socialNetworkManager,
                    "SocialIntegrationMain.SOCIAL_NETWORK_TAG").commitAllowingStateLoss();
        }

        if (socialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
            addSocials();
        }
    }


    private void addSocials() {
        socialNetworkManager.addSocialNetwork(createTwNetwork());
        socialNetworkManager.addSocialNetwork(createFbNetwork());
        socialNetworkManager.addSocialNetwork(createVkNetwork());
        socialNetworkManager.addSocialNetwork(createOkNetwork());
    }

    private SocialNetwork createTwNetwork() {
        SocialNetwork tw = new TwitterSocialNetwork(fragment, fragment.getString(R.string.twitter_consumer_key),
                fragment.getString(R.string.twitter_consumer_secret), "oauth://ASNE");
        tw.setOnRequestCurrentPersonCompleteListener(this);
        tw.setOnLoginCompleteListener(this);
        return tw;
    }

    private SocialNetwork createFbNetwork() {
        ArrayList<String> fbScope = new ArrayList<>();
        fbScope.addAll(Arrays.asList(Config.Social.FB_SCOPE));
        SocialNetwork fb = new FacebookSocialNetwork(fragment, fbScope);
        fb.setOnRequestCurrentPersonCompleteListener(this);
        fb.setOnLoginCompleteListener(this);
        return fb;
    }

    private SocialNetwork createVkNetwork() {
        SocialNetwork vk = new VkSocialNetwork(fragment, fragment.getString(R.string.vk_app_id),
                Config.Social.VK_SCOPE);
        vk.setOnRequestCurrentPersonCompleteListener(this);
        vk.setOnLoginCompleteListener(this);
        return vk;
    }

    private SocialNetwork createOkNetwork() {
        SocialNetwork ok = new OkSocialNetwork(fragment, fragment.getString(R.string.ok_app_id),
                fragment.getString(R.string.ok_public_key), fragment.getString(R.string.ok_secret_key),
                Config.Social.OK_SCOPE);
        ok.setOnRequestCurrentPersonCompleteListener(this);
        ok.setOnLoginCompleteListener(this);
        return ok;
    }

    public void removeSocials() {
        if (socialNetworkManager != null && fragment.getFragmentManager() != null && !fragment.getActivity()
                .isFinishing()) {
            fragment.getFragmentManager().beginTransaction().remove(socialNetworkManager).commitAllowingStateLoss();
        }
    }

    public SocialNetwork getSocialNetwork(int networkId) {
        return socialNetworkManager.getSocialNetwork(networkId);
    }

    @Override
    public void onRequestSocialPersonSuccess(int networkId, SocialPerson socialPerson) {
        if (listener != null) {
            listener.onPersonLoaded(networkId, socialPerson);
        }
    }

    @Override
    public void onError(int networkId, String requestId, String errorMessage, Object data) {
        if (listener != null) {
            listener.onError(networkId, errorMessage);
        }
    }

    @Override
    public void onLoginSuccess(int networkId) {
        if (listener != null) {
            listener.onLoginSuccess(socialNetworkManager.getSocialNetwork(networkId));
        }
    }

    public interface SocialsListener {
        void onLoginSuccess(SocialNetwork network);

        void onPersonLoaded(int networkId, SocialPerson socialPerson);

        void onError(int networkId, String message);
    }
}
