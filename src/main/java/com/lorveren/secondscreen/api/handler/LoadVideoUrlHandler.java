/*
 * Fetches a JSON document on the network thread from the url carried by the request and reports
 * its q4 field as the result. Results go out through dispatchSuccess or through a VIDEO_API_ERROR
 * failure. The failure carries the IO error message, the unparseable body, a missing-url note or
 * the HTTP code.
 */
package com.lorveren.secondscreen.api.handler;

import android.text.TextUtils;

import com.lorveren.secondscreen.api.json.JsonVideoApiResponse;
import com.lorveren.secondscreen.api.request.LoadVideoUrlRequest;
import com.lorveren.secondscreen.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Asks the widget's video API url for the playable url (q4) and delivers it.
 */
public class LoadVideoUrlHandler extends AppApiRequestHandler<LoadVideoUrlRequest, AppApiResponse<String>> {

    public LoadVideoUrlHandler(LoadVideoUrlRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        // Runs on the network thread because execute below blocks until the response arrives.
        runOnNetThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadUrlImpl();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network and read errors become a failure carrying the exception's message,
                    // which may be null.
                    dispatchFail(e.getMessage());
                }
            }
        });
    }

    private void loadUrlImpl() throws IOException {
        Request okRequest = new Request.Builder().url(request.url).build();
        // A new OkHttpClient is made for each call, and execute is synchronous.
        Response response = new OkHttpClient().newCall(okRequest).execute();
        // Only an exact 200 counts; any other code, including another 2xx, fails.
        if (response.code() == 200) {
            // string() reads the whole body and closes it.
            String jsonResponse = response.body().string();
            Logger.instance().d(jsonResponse);
            JsonVideoApiResponse videoResponse;
            try {
                videoResponse = new Gson().fromJson(jsonResponse, JsonVideoApiResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // The raw body is passed on as the failure message.
                dispatchFail(jsonResponse);
                return;
            }
            // Gson returns null for an empty body, hence the null check; a missing or empty q4
            // also fails.
            if (videoResponse != null && !TextUtils.isEmpty(videoResponse.q4)) {
                dispatchSuccess(new AppApiResponse<>(videoResponse.q4));
            } else {
                dispatchFail("No video url in response");
            }
        } else {
            // Closes the unread body to release the connection.
            response.body().close();
            dispatchFail("response code = " + response.code());
        }
    }

    /**
     * Wraps the text in the one error type that every failure here uses.
     */
    private void dispatchFail(String message) {
        dispatchFail(new AppApiErrorResponse(ApiError.VIDEO_API_ERROR, message));
    }
}
