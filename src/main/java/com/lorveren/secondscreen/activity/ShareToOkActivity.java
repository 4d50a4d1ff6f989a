/*
 * Posts the shared content to an OK feed and reports back to the caller. After a token is
 * refreshed or authorization completes, the model's image is uploaded, the returned photo ID goes
 * into an attachment with texts and a link, and a signed widget URL is opened in the WebView. The
 * page ends by redirecting to a URL whose scheme is the ok_host resource, and its "result" query
 * carries JSON with a type field. Every path, including errors, cancellation and a failed upload,
 * ends in onPosted, which returns RESULT_OK with a "message" extra and finishes.
 */
package com.lorveren.secondscreen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.ShareTarget;
import com.lorveren.secondscreen.api.model.SharedModel;
import com.lorveren.secondscreen.api.model.ok.OkAttachment;
import com.lorveren.secondscreen.api.model.ok.OkMediaLink;
import com.lorveren.secondscreen.api.model.ok.OkMediaPhoto;
import com.lorveren.secondscreen.api.model.ok.OkMediaText;
import com.lorveren.secondscreen.api.request.UploadPhotoToOkRequest;
import com.lorveren.secondscreen.utils.HashFunction;
import com.google.gson.Gson;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

public class ShareToOkActivity extends AppActivity implements OkTokenRequestListener {

    @Bind(R.id.web_view)
    WebView webView;

    SharedModel model;
    Odnoklassniki odnoklassniki;

    public static final String POST_RESULT_SUCCESS = "success";
    public static final String POST_RESULT_ERROR = "error";
    public static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        model = (SharedModel) getIntent().getSerializableExtra("model");

        odnoklassniki = Odnoklassniki.getInstance(this);
        // Outcomes of the token calls below arrive through this listener as onSuccess, onError or
        // onCancel.
        odnoklassniki.setTokenRequestListener(this);

        if (odnoklassniki.hasAccessToken()) {
            odnoklassniki.refreshToken(this);
        } else {
            odnoklassniki.requestAuthorization(this, this, true);
        }
    }

    private void loadUrl(String url) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                // Intercepts every navigation; the return redirect ends the activity, and any
                // other URL is loaded in the same view.
                if (uri.getScheme().equals(getString(R.string.ok_host))) {
                    String result = uri.getQueryParameter("result");
                    onPosted(result);
                } else {
                    webView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any page load error ends the share as a failure.
                onPosted("");
            }
        });
        webView.loadUrl(url);
    }

    private void onPosted(String result) {
        // When parsing gives null, a PostResult with its default type of error is used, so the
        // caller always gets a message.
        PostResult postResult = new Gson().fromJson(result, PostResult.class);
        if (postResult == null) {
            postResult = new PostResult();
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("message", postResult.type);
        // RESULT_OK is set for failures as well; callers tell the outcome apart by the "message"
        // extra.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onSuccess(String accessToken) {
        // The upload's string result is used as the photo ID in the attachment.
        getAppLoaderManager().load(new UploadPhotoToOkRequest(model.getImageUrl(ShareTarget.OK)), new AppApiLoaderManager.LoadCompleteCallback<String>() {
            @Override
            public void onLoaded(String result) {
                String attachment = createAttachment(result);
                String url = createPostUrl(attachment);
                loadUrl(url);
            }

            @Override
            public void onFail(AppApiErrorResponse error) {
                onPosted("");
            }
        });

    }

    /**
     * Media order is share message, photo, message, then a fixed link; either text is left out
     * when it is null or empty.
     */
    private String createAttachment(String photoId) {
        OkAttachment attachment = new OkAttachment();

        if (!TextUtils.isEmpty(model.getShareMessage())) {
            attachment.media.add(new OkMediaText(model.getShareMessage()));
        }
        attachment.media.add(new OkMediaPhoto(photoId));
        if (!TextUtils.isEmpty(model.getMessage())) {
            attachment.media.add(new OkMediaText(model.getMessage()));
        }
        attachment.media.add(new OkMediaLink("http://secondscreen.example/mob/"));

        return attachment.toJson();
    }

    private String createPostUrl(String attachment) {
        // The signature covers only the attachment and return values, which must match the query
        // parameters added below.
        String signature = calculateSignature(attachment);
        return Uri.parse("https://connect.ok.ru/dk?").buildUpon()
                .appendQueryParameter("st.cmd", "WidgetMediatopicPost")
                .appendQueryParameter("st.app", getString(R.string.ok_app_id))
                .appendQueryParameter("st.attachment", attachment)
                .appendQueryParameter("st.signature", signature)
                .appendQueryParameter("st.return", getString(R.string.ok_post_return))
                .appendQueryParameter("st.popup", "on")
                .appendQueryParameter("st.utext", "on")
                .build().toString();
    }

    @Override
    public void onError() {
        onPosted("");
    }

    @Override
    public void onCancel() {
        onPosted("");
    }

    private String calculateSignature(String attachment) {
        StringBuilder builder = new StringBuilder();
        // Pairs go in name order with no separators, followed by the secret key, and the MD5
        // digest is lowercased. For an attachment A and return value R the hashed string is
        // st.attachment=Ast.return=R with the key appended.
        builder.append("st.attachment=").append(attachment)
                .append("st.return=").append(getString(R.string.ok_post_return))
                .append(getString(R.string.ok_secret_key));
        return HashFunction.md5(builder.toString()).toLowerCase();
    }

    /**
     * Its default of error also stands whenever no result JSON could be parsed.
     */
    private static class PostResult {
        public String type = POST_RESULT_ERROR;
    }
}
