/*
 * Observer told about a loaded URL; DefaultImpls supplies an empty default body.
 */
package com.bilibili.app.comm.bh;

public interface IWebBehaviorObserver {
    void onLoadUrl(String url);

    public static final class DefaultImpls {
        public static void onLoadUrl(IWebBehaviorObserver observer, String url) {
        }
    }
}
