/*
 * Stand-in for the Facebook SDK's Session (sign-in service, not rebuilt): only the callback type
 * that the app hands to UiLifecycleHelper. Nothing signs in.
 */
package com.facebook;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
