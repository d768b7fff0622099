/*
 * Holds a fixed set of loader start-up options, built with the nested Builder, which copies each
 * option field into a new instance when build is called. The class has only a private constructor
 * and getters, so only the Builder sets its fields. Options left unset stay null for the suppliers
 * and interceptors and 0 for the two timeouts. Thumbnail sizes are not kept on the config: build
 * adds them to the shared ThumbSizeController.PRESET instead.
 */
package com.bilibili.lib.image;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.bilibili.api.utils.ThumbImageUriGetter;

import java.util.List;

import okhttp3.Interceptor;
import com.facebook.common.internal.Supplier;

public final class InitializationConfig {
    private Supplier<Boolean> qualitySupplier;
    private Supplier<ThumbImageUriGetter> thumbImageUriGetterSupplier;
    private Interceptor networkFetcherInterceptor;
    private int imageConnectTimeout;
    private int imageReadTimeout;
    private Interceptor networkInterceptor;

    public int getImageConnectTimeout() {
        return this.imageConnectTimeout;
    }

    public int getImageReadTimeout() {
        return this.imageReadTimeout;
    }

    public Interceptor getNetworkFetcherInterceptor() {
        return this.networkFetcherInterceptor;
    }

    public Interceptor getNetworkInterceptor() {
        return this.networkInterceptor;
    }

    /**
     * Null unless the builder was given a supplier.
     */
    @Nullable
    public Supplier<Boolean> getQualitySupplier() {
        return this.qualitySupplier;
    }

    @Nullable
    public Supplier<ThumbImageUriGetter> getThumbImageUriGetterSupplier() {
        return this.thumbImageUriGetterSupplier;
    }

    /**
     * Private so that instances come only from Builder.build, which writes the fields directly.
     */
    private InitializationConfig() {
    }

    public static class Builder {
        private Supplier<Boolean> qualitySupplier;
        private Supplier<ThumbImageUriGetter> thumbImageUriGetterSupplier;
        private Interceptor networkFetcherInterceptor;
        private int imageConnectTimeout;
        private int imageReadTimeout;
        private Interceptor networkInterceptor;
        /**
         * Used only inside build and never copied into the config.
         */
        private List<Point> thumbSizes;

        public Builder() {
        }

        /**
         * Replaces any list set earlier instead of appending to it, so only the last list given
         * reaches build.
         */
        public InitializationConfig.Builder addThumbSize(List<Point> preset) {
            this.thumbSizes = preset;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public InitializationConfig build() {
            InitializationConfig config = new InitializationConfig();
            config.qualitySupplier = this.qualitySupplier;
            config.thumbImageUriGetterSupplier = this.thumbImageUriGetterSupplier;
            config.networkFetcherInterceptor = this.networkFetcherInterceptor;
            config.imageConnectTimeout = this.imageConnectTimeout;
            config.imageReadTimeout = this.imageReadTimeout;
            config.networkInterceptor = this.networkInterceptor;
            // A null or empty list skips the update. Otherwise every build call passes the list to
            // ThumbSizeController.PRESET.addAll, changing static state shared beyond this config,
            // so building twice adds the sizes twice.
            if (this.thumbSizes != null && !this.thumbSizes.isEmpty()) {
                ThumbSizeController.PRESET.addAll(this.thumbSizes);
            }

            return config;
        }

        /**
         * The value is copied as given; an unset timeout stays 0.
         */
        public InitializationConfig.Builder setImageConnectTimeout(int imageConnectTimeout) {
            this.imageConnectTimeout = imageConnectTimeout;
            return this;
        }

        public InitializationConfig.Builder setImageReadTimeout(int imageReadTimeout) {
            this.imageReadTimeout = imageReadTimeout;
            return this;
        }

        public InitializationConfig.Builder setNetworkFetcherInterceptor(Interceptor networkFetcherInterceptor) {
            this.networkFetcherInterceptor = networkFetcherInterceptor;
            return this;
        }

        public InitializationConfig.Builder setNetworkInterceptor(Interceptor networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }

        public InitializationConfig.Builder setQualitySupplier(Supplier<Boolean> qualitySupplier) {
            this.qualitySupplier = qualitySupplier;
            return this;
        }

        public InitializationConfig.Builder setThumbImageUriGetterSupplier(Supplier<ThumbImageUriGetter> thumbImageUriGetterSupplier) {
            this.thumbImageUriGetterSupplier = thumbImageUriGetterSupplier;
            return this;
        }
    }
}
