/*
 * Answers an HTTP authentication request by proceeding with a username and password or cancelling
 * it.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

public interface HttpAuthHandler {
    void cancel();

    void proceed(String username, String password);

    boolean useHttpAuthUsernamePassword();
}
