// Stand-in for ASNE's com.github.gorbin.asne.core.SocialNetworkManager: a headless support Fragment
// holding the app's SocialNetwork stand-ins by id.
package com.github.gorbin.asne.core;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworkManager extends Fragment {
    private final SparseArray<SocialNetwork> networks = new SparseArray<>();

    public void addSocialNetwork(SocialNetwork network) {
        networks.put(network.getID(), network);
    }

    /**
     * An unknown id gives null here, where ASNE throws a SocialNetworkException.
     */
    public SocialNetwork getSocialNetwork(int id) {
        return networks.get(id);
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        List<SocialNetwork> list = new ArrayList<>();
        for (int i = 0; i < networks.size(); i++) {
            list.add(networks.valueAt(i));
        }
        return list;
    }
}
