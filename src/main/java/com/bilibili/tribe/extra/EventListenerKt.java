/*
 * Holds one shared EventListener.Factory, which getSTUB_FACTORY returns as the same instance on
 * every call. Each createListener call builds a new anonymous listener covering api code, HTTP,
 * download, patch, parse, install and finish events. No method of that listener returns a value or
 * keeps state, so a caller handed this factory gets a listener it can call freely without any
 * event being recorded or acted on.
 */
package com.bilibili.tribe.extra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventListenerKt {
    // factory whose listeners ignore every event
    @NotNull
    private static final EventListener.Factory STUB_FACTORY = new EventListener.Factory() {
        // The name argument is ignored, and a fresh listener is created on each call instead of
        // being cached. The listener holds no state, so separate instances behave the same.
        @Override
        public EventListener createListener(String name) {
            EventListener eventListener = new EventListener() {
                @Override
                public void apiCode(int code, @Nullable String message) {

                }

                @Override
                public void applyPatchEnd(int localVersionCode, int localPatchVersionCode, @Nullable Integer fullRetryCount, @Nullable String message, @Nullable Throwable throwable) {

                }

                @Override
                public void applyPatchStart() {

                }

                @Override
                public void downloadEnd(int result) {

                }

                @Override
                public void downloadRetry(int retry, @Nullable String message, @Nullable String failUrl) {

                }

                @Override
                public void downloadStart(@NotNull String url, @Nullable Long fileSize, long timestamp) {

                }

                @Override
                public void finish(@NotNull String error, @Nullable Throwable throwable) {

                }

                @Override
                public void httpEnd(int result, long timestamp) {

                }

                @Override
                public void httpStart(@NotNull String url) {

                }

                @Override
                public void installEnd(int result, long timestamp) {

                }

                @Override
                public void installStart(@NotNull String localVersion, long timestamp) {

                }

                @Override
                public void parseEnd(int result, long timestamp) {

                }

                @Override
                public void parseStart() {

                }

                @Override
                public void patchDownloadEnd(int result) {

                }

                @Override
                public void patchDownloadStart(@NotNull String url, long localPatchVersion, long remotePatchVersion) {

                }
            };
            return eventListener;
        }
    };

    @NotNull
    public static final EventListener.Factory getSTUB_FACTORY() {
        return STUB_FACTORY;
    }
}
