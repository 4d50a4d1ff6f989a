// Stand-in for the Odnoklassniki SDK's ru.ok.android.sdk.OkTokenRequestListener: outcome of a sign-in.
package ru.ok.android.sdk;

public interface OkTokenRequestListener {
    void onSuccess(String accessToken);

    void onError();

    void onCancel();
}
