/*
 * Abstract base for video API calls. On the network thread it builds a request with the subclass's
 * createRequest, runs it through OkHttp and checks the status. For status 200 it reads the body
 * and parses only its error field. If there is no error, the raw JSON goes to the subclass's
 * parseModel. Otherwise, and for non-200 statuses or IOExceptions, it dispatches a failure.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.VideoMoreJsonResponse;
import com.lorveren.secondscreen.api.request.VideoMoreRequest;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.RequestBuilder;
import com.google.gson.Gson;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class VideoMoreRequestHandler<R extends VideoMoreRequest, T extends AppApiResponse> extends AppApiRequestHandler<R, AppApiResponse> {

    public VideoMoreRequestHandler(R request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        runOnNetThread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestImpl();
                } catch (IOException e) {
                    // A network or read failure becomes an RPC_REQUEST_ERROR carrying the
                    // exception message.
                    dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, e.getMessage()));
                    e.printStackTrace();
                }
            }
        });
    }

    protected void requestImpl() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // Subclasses return an unfinished RequestBuilder, and it is built here.
        Request rpcRequest = createRequest(this.request).build();
        Response response = client.newCall(rpcRequest).execute();
        // The request parameters and the response status line are logged before the status is
        // checked, so failed calls are logged too.
        Logger.instance().d("request: %1$s \n%2$s", this.request.getParams(), response.toString());
        if (response.code() == 200) {
            // The body can be read only once, so it is kept as a string for both parsing and
            // logging.
            String jsonResponse = response.body().string();
            parseJsonResponse(jsonResponse);
            Logger.instance().d(jsonResponse);
        } else {
            response.body().close();
            // For example, a 404 reply fails with the message "response code = 404".
            dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, "response code = " + response.code()));
        }
    }

    protected void parseJsonResponse(final String jsonResponse) {
        Gson gson = new Gson();
        VideoMoreJsonResponse videoMoreJsonResponse = gson.fromJson(jsonResponse, VideoMoreJsonResponse.class);
        // A reply without an error object counts as success. An error object fails with
        // VIDEO_MORE_ERROR and the error's message.
        if (videoMoreJsonResponse.error == null) {
            parseModel(jsonResponse);
        } else {
            dispatchFail(new AppApiErrorResponse(ApiError.VIDEO_MORE_ERROR, videoMoreJsonResponse.error.message));
        }
    }

    /**
     * Receives the raw JSON so each subclass can map its own model type. The subclass is
     * responsible for dispatching success or failure.
     */
    protected abstract void parseModel(String jsonResponse);

    protected abstract RequestBuilder createRequest(VideoMoreRequest request);

    protected abstract String getMethod();
}
