/*
 * Registration request built from a social AuthUserRequest. authRequest.socialInfo must be
 * non-null, so fromSocial() must be true, or reading its params fails.
 */
package com.lorveren.secondscreen.api.request;

public class RegisterUserFromSocialRequest extends VideoMoreRequest {

    public RegisterUserFromSocialRequest(AuthUserRequest authRequest) {
        this.params.put("name", authRequest.name);
        this.params.put("social_info", authRequest.socialInfo.getParams());
    }
}
