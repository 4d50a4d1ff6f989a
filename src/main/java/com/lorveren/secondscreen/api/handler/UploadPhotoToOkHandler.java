/*
 * Uploads an image to Odnoklassniki and returns the uploaded photo's token. On the network thread,
 * uploadImpl asks the SDK for an upload URL and photo id and keeps the id in okPhotosModel.
 * postPhoto then downloads request.imageUrl with Picasso, writes it as JPEG to the FileUtils image
 * file, posts that file as multipart form data, and looks up the token for the stored id.
 * postPhoto depends on uploadImpl having set okPhotosModel first. Any IOException along the way
 * ends in an OK_ERROR failure carrying the exception message.
 */
package com.lorveren.secondscreen.api.handler;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.api.json.ok.OkPhotosModel;
import com.lorveren.secondscreen.api.json.ok.PostPhotoResponse;
import com.lorveren.secondscreen.api.json.ok.UploadUrlResponse;
import com.lorveren.secondscreen.api.request.UploadPhotoToOkRequest;
import com.lorveren.secondscreen.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ru.ok.android.sdk.Odnoklassniki;

public class UploadPhotoToOkHandler extends AppApiRequestHandler<UploadPhotoToOkRequest, AppApiResponse<String>> {

    /**
     * The SDK instance is obtained with the application context when the handler is created.
     */
    Odnoklassniki odnoklassniki = Odnoklassniki.getInstance(Injector.APP_CONTEXT());
    Gson gson = new Gson();
    /**
     * Filled in two steps: uploadImpl sets its id and postPhoto sets its token.
     */
    OkPhotosModel okPhotosModel;

    public UploadPhotoToOkHandler(UploadPhotoToOkRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        // The SDK request, the Picasso download and the HTTP post all block, so the whole chain
        // runs on the network thread.
        runOnNetThread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadImpl();
                } catch (IOException e) {
                    e.printStackTrace();
                    dispatchFail(new AppApiErrorResponse(ApiError.OK_ERROR, e.getMessage()));
                }
            }
        });
    }

    private void uploadImpl() throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", "other");
        String result = odnoklassniki.request("photosV2.getUploadUrl", params, "get");
        UploadUrlResponse getUrlResponse = gson.fromJson(result, UploadUrlResponse.class);
        // A null or empty uploadUrl fails immediately. Otherwise only the first entry of photoIds
        // is kept, and its token is read from the upload reply later.
        if (!TextUtils.isEmpty(getUrlResponse.uploadUrl)) {
            okPhotosModel = new OkPhotosModel();
            okPhotosModel.id = getUrlResponse.photoIds[0];
            postPhoto(getUrlResponse.uploadUrl);
        } else {
            dispatchFail(new AppApiErrorResponse(ApiError.OK_ERROR, "Get upload url fail"));
        }
    }


    private void postPhoto(String url) throws IOException {
        Bitmap bm;
        // Picasso's get() loads the bitmap synchronously on this thread.
        bm = Picasso.with(Injector.APP_CONTEXT()).load(request.imageUrl).get();
        // When the bitmap is null nothing is written, and the upload still goes ahead with
        // whatever file is at FileUtils.getImageFile().
        if (bm != null) {
            FileOutputStream fOut = new FileOutputStream(FileUtils.getImageFile());
            // The bitmap is written as JPEG at quality 80 on a 0–100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        }
        // The image file's name is used both as the form part name and as its filename.
        String fileName = FileUtils.getImageFile().getName();
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + fileName + "\"; filename=\"" + fileName + "\""),
                        RequestBody.create(MediaType.parse("image/jpg"), FileUtils.getImageFile()))
                .build();

        Request postRequest = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(postRequest).execute();
        // Only status 200 counts as success. Any other code closes the unread body and fails with
        // the HTTP status message.
        if (response.code() == 200) {
            String stringResponse = response.body().string();
            PostPhotoResponse postPhotoResponse = gson.fromJson(stringResponse, PostPhotoResponse.class);
            // An empty error_msg means success. The photos object is keyed by photo id, so the id
            // saved in uploadImpl selects the entry whose token becomes the result.
            if (TextUtils.isEmpty(postPhotoResponse.error_msg)) {
                JsonObject jsonObject = postPhotoResponse.photos.get(okPhotosModel.id).getAsJsonObject();
                okPhotosModel.token = jsonObject.get("token").getAsString();
                dispatchSuccess(new AppApiResponse<String>(okPhotosModel.token));
            } else {
                dispatchFail(new AppApiErrorResponse(ApiError.OK_ERROR, postPhotoResponse.error_msg));
            }
        } else {
            // The body is closed without being read, which releases the connection.
            response.body().close();
            dispatchFail(new AppApiErrorResponse(ApiError.OK_ERROR, response.message()));
        }
    }
}
