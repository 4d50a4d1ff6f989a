/*
 * Fetches request.url with a plain GET over OkHttp, inside a task passed to runOnNetThread, and
 * dispatches the raw Response, or a PIXEL_API_ERROR failure carrying the exception message. Unlike
 * the RPC handlers, no body is sent and nothing is parsed.
 */
package com.lorveren.secondscreen.api.handler;

import android.util.Log;

import com.lorveren.secondscreen.api.request.GetPixelRequest;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class GetPixelHandler extends AppApiRequestHandler<GetPixelRequest, AppApiResponse<Response>> {

    public GetPixelHandler(GetPixelRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {

        runOnNetThread(new Runnable() {
            @Override
            public void run() {
                getPixelImpl();
            }
        });
    }

    /**
     * A new client is made for each call, and the response body is closed in the finally block
     * once dispatchSuccess returns, so the dispatched Response holds a body that is closed after
     * that point.
     */
    private void getPixelImpl() {

        Response response = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request okRequest = new Request.Builder().url(request.url).build();
            response = client.newCall(okRequest).execute();
            dispatchSuccess(new AppApiResponse<>(response));
        } catch (IOException e) {
            e.printStackTrace();
            dispatchFail(new AppApiErrorResponse(ApiError.PIXEL_API_ERROR, e.getMessage()));
        } finally {
            // response stays null when execute throws, so there is nothing to close; a failure
            // while closing is only logged and does not turn a dispatched success into a failure.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Throwable e) {
                    Log.e("GetPixelResponse", e.getMessage());
                }
            }
        }
    }
}
