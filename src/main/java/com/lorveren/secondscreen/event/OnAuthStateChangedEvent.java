/*
 * Holds the new auth state; AuthFragment posts it with true after login.
 */
package com.lorveren.secondscreen.event;

public class OnAuthStateChangedEvent {
    public boolean isAuth;

    public OnAuthStateChangedEvent(boolean isAuth) {
        this.isAuth = isAuth;
    }
}
