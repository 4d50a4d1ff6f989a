/*
 * Base for RPC-style calls: subclasses set method and fill the params object. Every instance
 * carries version "2.0" and the stored auth token, and reports a JSON content type and the RPC
 * server URL.
 */
package com.lorveren.secondscreen.api.request;

import android.provider.Settings;
import android.support.annotation.NonNull;

import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.Prefs;
import com.google.gson.JsonObject;
import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

public abstract class RpcRequest extends AppApiRequest {

    public String version = "2.0";
    /**
     * The token is read once, when the request object is built, so a token saved afterwards is not
     * seen by existing requests.
     */
    public String auth = Prefs.getInstance().getAuthToken();
    public String method;
    public JsonObject params = new JsonObject();

    public JsonObject getParams() {
        return params;
    }

    @NonNull
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    @NonNull
    public String getServerUrl() {
        return "https://rpc.example";
    }

    /**
     * Returns the Android ANDROID_ID secure setting; RegisterDeviceRequest sends it as device_id.
     * It needs the application context from Injector.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(Injector.APP_CONTEXT().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
