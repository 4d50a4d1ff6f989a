// Stand-in for the Odnoklassniki SDK's ru.ok.android.sdk.Odnoklassniki: a plain stand-in for the sign-in
// service (no network). Authorisation signs in locally and hands a local token to the listener on the
// main thread; request(...) calls the OK REST API (https://api.ok.ru/fb.do), which the stub server answers.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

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
        // Unlike the real SDK, which shows the user a sign-in screen, this stub signs in at once
        // with a fixed token. The listener gets onSuccess on a later main-thread turn through
        // refreshToken.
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
        HttpUrl.Builder url = HttpUrl.parse("https://api.ok.ru/fb.do").newBuilder()
                .addQueryParameter("method", method).addQueryParameter("access_token", accessToken);
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url.build()).method(httpMethod.toUpperCase(), null).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
