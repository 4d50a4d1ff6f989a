// Stand-in for the Facebook SDK's com.facebook.AccessToken: no Facebook session exists here, so the
// current token is always null.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
