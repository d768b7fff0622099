/*
 * Answers an HTTP authentication challenge by cancelling or proceeding with a username and
 * password.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface HttpAuthHandler {
    void cancel();

    void proceed(String username, String password);

    boolean useHttpAuthUsernamePassword();
}
