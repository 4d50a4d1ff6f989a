/*
 * Pairs an API url with a callback whose onLoaded method receives the resolved url as a string.
 */
package com.lorveren.secondscreen.event;

public class OnLoadVideoUrlEvent {

    public interface OnLoadListener {
        void onLoaded(String url);
    }

    public String apiUrl;
    public OnLoadListener loadListener;

    public OnLoadVideoUrlEvent(String apiUrl, OnLoadListener loadListener) {
        this.apiUrl = apiUrl;
        this.loadListener = loadListener;
    }
}
