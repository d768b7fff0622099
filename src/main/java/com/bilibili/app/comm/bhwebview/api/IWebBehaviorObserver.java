package com.bilibili.app.comm.bhwebview.api;

/**
 * Receives a URL through onLoadUrl; DefaultImpls supplies an empty body that takes the observer as
 * its first argument.
 */
public interface IWebBehaviorObserver {
    void onLoadUrl(String url);

    public static final class DefaultImpls {
        public static void onLoadUrl(IWebBehaviorObserver observer, String url) {
        }
    }
}
