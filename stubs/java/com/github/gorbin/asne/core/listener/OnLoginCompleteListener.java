// Stand-in for ASNE's com.github.gorbin.asne.core.listener.OnLoginCompleteListener: outcome of a login.
package com.github.gorbin.asne.core.listener;

public interface OnLoginCompleteListener {
    void onLoginSuccess(int socialNetworkID);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
