/*
 * Implements a process-wide broadcaster that relays web-view events to every registered listener.
 * The events are JavaScript interface registration, callbacks to JavaScript, postMessage calls and
 * URL loads. Listeners live in one static set that addListener fills under a lock on that set.
 * Each dispatch method walks the set in HashSet iteration order, which is unspecified, and calls
 * the same-named listener method.
 */
package com.bilibili.app.comm.bh;

import com.bilibili.app.comm.bhwebview.api.IWebViewHook;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class WebViewHook implements IWebViewHook {
    public static final WebViewHook INSTANCE;

    /**
     * Static and shared by all callers through INSTANCE. It is created empty by the static
     * initializer and can be replaced wholesale with setMListeners.
     */
    private static Set<Listener> mListeners;

    private WebViewHook() {
    }

    public final Set<Listener> getMListeners() {
        return mListeners;
    }

    /**
     * Replaces the set that every dispatch method and addListener use. A null set would make all
     * of them throw NullPointerException.
     */
    public final void setMListeners(Set<Listener> listeners) {
        mListeners = listeners;
    }

    @Override
    public void addJavascriptInterface(Object interfaceObj, String name) {
        Iterator<Listener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {
            IWebViewHook.Listener listener = iterator.next();
            listener.addJavascriptInterface(interfaceObj, name);
        }

    }

    /**
     * Each listener receives its own copy of the payload array, so one listener overwriting
     * elements cannot change what later listeners see. The payload must be non-null, because
     * payload.length is read.
     */
    @Override
    public void onCallbackToJs(Object... payload) {
        Iterator<Listener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {
            IWebViewHook.Listener listener = iterator.next();
            listener.onCallbackToJs(Arrays.copyOf(payload, payload.length));
        }

    }

    /**
     * Because the store is a HashSet, adding a listener equal to one already present has no
     * effect. The lock is taken on whichever set object is current at the time of the call.
     */
    @Override
    public void addListener(Listener l) {
        synchronized (mListeners) {
            mListeners.add(l);
        }
    }

    @Override
    public void onPostMessage(String message, String targetOrigin) {
        Iterator<Listener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {
            IWebViewHook.Listener listener = iterator.next();
            listener.onPostMessage(message, targetOrigin);
        }

    }

    @Override
    public void loadUrl(String url) {
        Iterator<Listener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {
            IWebViewHook.Listener listener = iterator.next();
            listener.loadUrl(url);
        }

    }

    static {
        // INSTANCE is created before the set, which works only because the private constructor
        // does not touch mListeners.
        INSTANCE = new WebViewHook();
        mListeners = new HashSet<>();
    }
}
