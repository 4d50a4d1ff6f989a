// Stand-in for the Odnoklassniki SDK's ru.ok.android.sdk.Odnoklassniki: a plain stand-in for the sign-in
// service (no network). Authorisation signs in locally and hands a local token to the listener on the
// main thread; the OK REST API is not rebuilt, so request(...) answers every method with an API error.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

public class Odnoklassniki {
    private static Odnoklassniki instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkTokenRequestListener tokenRequestListener;
    private String accessToken;

    private Odnoklassniki() {
    }

    public static synchronized Odnoklassniki getInstance(Context context) {
        if (instance == null) {
            instance = new Odnoklassniki();
        }
        return instance;
    }

    public void setTokenRequestListener(OkTokenRequestListener listener) {
        tokenRequestListener = listener;
    }

    public boolean hasAccessToken() {
        return accessToken != null;
    }

    public void requestAuthorization(Context context, OkTokenRequestListener listener, boolean refreshToken) {
        tokenRequestListener = listener;
        accessToken = "local-ok-token";
        refreshToken(context);
    }

    public void refreshToken(Context context) {
        final OkTokenRequestListener listener = tokenRequestListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(accessToken);
                }
            }
        });
    }

    public String request(String method, Map<String, String> params, String httpMethod) throws IOException {
        return "{\"error_code\":3,\"error_msg\":\"Method " + method + " is not available here\"}";
    }
}
