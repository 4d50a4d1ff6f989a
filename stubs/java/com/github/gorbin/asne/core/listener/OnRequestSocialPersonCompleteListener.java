// Stand-in for ASNE's com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener: outcome of a current person request.
package com.github.gorbin.asne.core.listener;

import com.github.gorbin.asne.core.persons.SocialPerson;

public interface OnRequestSocialPersonCompleteListener {
    void onRequestSocialPersonSuccess(int socialNetworkID, SocialPerson socialPerson);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
