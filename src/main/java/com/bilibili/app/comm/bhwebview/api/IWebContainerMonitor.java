/*
 * Collects timing and metadata for a web container load and sends it with report. Callers record
 * long start and end times for container init, web view init, page load and logic phases. They
 * also set the container and module names, origin URL, offline, preload and redirect state, web
 * view type and error type. init and reset are separate calls on the same object. report also has
 * a named-event overload and reportH5 takes a string parameter map.
 */
package com.bilibili.app.comm.bhwebview.api;

import java.util.Map;

public interface IWebContainerMonitor {
    /**
     * Same string as Companion.ENV_NOT_REPORT; both copies must stay equal for callers of either
     * to agree.
     */
    String ENV_NOT_REPORT = "noReport";
    Companion COMPANION = Companion.INSTANCE;

    public static final class Companion {
        public static final String ENV_NOT_REPORT = "noReport";
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    void init();

    void report();

    void report(String event);

    void reportH5(String event, Map<String, String> params);

    void reportInstantEvent();

    void reset();

    void setContainerInitEnd(long time);

    void setContainerInitStart(long time);

    void setContainerName(String name);

    void setEnvironment(String environment);

    /**
     * Error type can be set as a nullable Integer or, via setErrorTypeStr, as a string.
     */
    void setErrorType(Integer errorType);

    void setErrorTypeStr(String errorType);

    void setLoadEnd(long time);

    void setLoadStart(long time);

    void setLogicEnd(long time);

    void setLogicStart(long time);

    void setModName(String modName);

    void setModVersion(String modVersion);

    void setOffline(int offline);

    void setOriginUrl(String url);

    void setPreload(boolean preload);

    void setRedirect(boolean redirect);

    void setWebViewInitEnd(long time);

    void setWebViewInitStart(long time);

    void setWebViewType(int type);
}
