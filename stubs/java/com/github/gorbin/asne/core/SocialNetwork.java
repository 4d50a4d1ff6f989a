// Stand-in for ASNE's com.github.gorbin.asne.core.SocialNetwork: a plain stand-in for a sign-in service
// (no network). Login signs in a local person named after the network, so the app's own code after
// login runs; posting reports success. Listeners are called on the main thread, after the request.
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;

import java.io.File;

public abstract class SocialNetwork {
    private final int id;
    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private OnLoginCompleteListener onLoginCompleteListener;
    private OnRequestSocialPersonCompleteListener onRequestCurrentPersonCompleteListener;

    protected SocialNetwork(Fragment fragment, int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        onLoginCompleteListener = listener;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        onRequestCurrentPersonCompleteListener = listener;
    }

    /**
     * Login succeeds at once here, with no sign-in screen or network, unlike ASNE, which runs the
     * network's own login flow.
     */
    public void requestLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (onLoginCompleteListener != null) {
                    onLoginCompleteListener.onLoginSuccess(id);
                }
            }
        });
    }

    public void requestCurrentPerson() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SocialPerson person = new SocialPerson();
                person.id = "local-" + name.toLowerCase();
                person.name = name + " user";
                if (onRequestCurrentPersonCompleteListener != null) {
                    onRequestCurrentPersonCompleteListener.onRequestSocialPersonSuccess(id, person);
                }
            }
        });
    }

    /**
     * The photo and message are ignored here and success is always reported, whereas ASNE posts
     * them to the network.
     */
    public void requestPostPhoto(File photo, String message, OnPostingCompleteListener listener) {
        posted(listener);
    }

    public void requestPostDialog(Bundle bundle, OnPostingCompleteListener listener) {
        posted(listener);
    }

    private void posted(final OnPostingCompleteListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPostSuccessfully(id);
            }
        });
    }
}
