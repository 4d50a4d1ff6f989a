// Stand-in for ASNE's com.github.gorbin.asne.core.listener.OnPostingCompleteListener: outcome of a posting.
package com.github.gorbin.asne.core.listener;

public interface OnPostingCompleteListener {
    void onPostSuccessfully(int socialNetworkID);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
