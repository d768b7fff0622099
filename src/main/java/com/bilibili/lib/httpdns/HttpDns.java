/*
 * Declares the abstract resolver API, which hands back Record objects for hosts, together with a
 * fluent Builder that stores nothing itself and forwards every option it offers to an
 * HttpDnsBuilder delegate. When built from a Context, the Builder filters the discovered providers
 * down to the enabled ones, takes the first, and reuses the delegate of that provider's own
 * Builder. build() hands construction to that delegate, so the provider decides which concrete
 * HttpDns results and how each option behaves.
 */
package com.bilibili.lib.httpdns;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.httpdns.cache.RecordCachePolicy;
import com.bilibili.lib.httpdns.http.HttpConfig;
import com.bilibili.lib.httpdns.ipv6.IPv6Policy;
import com.bilibili.lib.httpdns.sp.AliServiceConfig;
import com.bilibili.lib.httpdns.sp.GoogleServiceConfig;
import com.bilibili.lib.httpdns.sp.TencentServiceConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HttpDns {
    private static final String TAG = "httpdns.api";

    /**
     * Each setter mutates the shared delegate and returns this, so Builders that wrap the same
     * delegate see each other's settings.
     */
    public static class Builder {
        protected final HttpDnsBuilder delegate;

        /**
         * Wraps a caller-supplied delegate directly and skips provider discovery.
         */
        public Builder(HttpDnsBuilder httpDnsBuilderDelegate) {
            this.delegate = httpDnsBuilderDelegate;
        }

        /**
         * Constructs a new HttpDns.Builder by choosing a provider which is enabled.
         *
         * @param context the android context
         */
        public Builder(Context context) {
            // Fails with a RuntimeException when no provider is discovered or when none of them is
            // enabled.
            this(createBuilderDelegate(context));
        }

        private static HttpDnsBuilder createBuilderDelegate(Context context) {
            // Copied because the filter below removes entries in place; this way the list that
            // getAllProviders returned is never modified.
            List<HttpDnsProvider> providers = new ArrayList<>(HttpDnsProvider.getAllProviders(context));
            List<HttpDnsProvider> enabledProviders = getEnabledHttpDnsProviders(context, providers);
            // Discovery order picks the provider: [A disabled, B enabled, C enabled] filters to
            // [B, C] and B is used. The filter throws before an empty list could reach get(0).
            HttpDnsProvider provider = enabledProviders.get(0);
            // The format string is built only when the tag is loggable at DEBUG.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, String.format("Using '%s' provider for creating HttpDns.Builder.", provider));
            }
            // Keeps only the delegate; the provider's Builder wrapper is dropped and this Builder
            // wraps the same delegate.
            return provider.createBuilder().delegate;
        }

        /**
         * Filters allProviders in place and returns that same list, so callers pass a copy they
         * own. An empty input and an all-disabled input each throw a RuntimeException with its own
         * message.
         */
        static List<HttpDnsProvider> getEnabledHttpDnsProviders(Context context, List<HttpDnsProvider> allProviders) {
            if (allProviders.size() == 0) {
                throw new RuntimeException("Unable to find any HttpDns provider. " +
                        "Have you included all necessary jars?");
            }
            // Removal goes through the iterator because removing from the list during a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<HttpDnsProvider> iterator = allProviders.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isEnabled()) {
                    iterator.remove();
                }
            }
            if (allProviders.size() == 0) {
                throw new RuntimeException("All available HttpDns providers are disabled. " +
                        "A provider should be enabled before it can be used.");
            }
            return allProviders;
        }

        /**
         * This setter and every setter below pass their argument to the delegate unchanged;
         * validation, defaults and the effect of repeated calls are left to the delegate.
         */
        public Builder enableAssign(boolean enableAssign) {
            delegate.enableAssign(enableAssign);
            return this;
        }

        public Builder libraryLoader(@NonNull LibraryLoader loader) {
            delegate.libraryLoader(loader);
            return this;
        }

        public Builder prefetchHosts(@NonNull String[] hosts) {
            delegate.prefetchHosts(hosts);
            return this;
        }

        public Builder httpConfig(@NonNull HttpConfig httpConfig) {
            delegate.httpConfig(httpConfig);
            return this;
        }

        public Builder domainMappingRules(@NonNull String rulePath) {
            delegate.domainMappingRules(rulePath);
            return this;
        }

        public Builder hostRules(@NonNull String rulePath) {
            delegate.hostRules(rulePath);
            return this;
        }

        public Builder tencentService(@NonNull TencentServiceConfig config) {
            delegate.tencentService(config);
            return this;
        }

        public Builder aliService(@NonNull AliServiceConfig config) {
            delegate.aliService(config);
            return this;
        }

        public Builder googleService(@NonNull GoogleServiceConfig config) {
            delegate.googleService(config);
            return this;
        }

        public Builder recordCachePolicy(@NonNull RecordCachePolicy recordCachePolicy) {
            delegate.recordCachePolicy(recordCachePolicy);
            return this;
        }

        public Builder hosts(@NonNull String[] hosts) {
            delegate.hosts(hosts);

            return this;
        }

        public Builder optionalHosts(@NonNull String[] hosts) {
            delegate.optionalHosts(hosts);

            return this;
        }

        public Builder fallback(@NonNull Record[] records) {
            delegate.fallback(records);
            return this;
        }

        public Builder assign(@NonNull Record[] records) {
            delegate.assign(records);
            return this;
        }

        public Builder serviceProvider(@NonNull String serviceProvider) {
            delegate.serviceProvider(serviceProvider);
            return this;
        }

        public Builder track(@NonNull HttpDnsTrack track) {
            delegate.track(track);
            return this;
        }

        public Builder trackEnable(boolean trackEnable) {
            delegate.trackEnable(trackEnable);
            return this;
        }

        public Builder ttl(long ttl) {
            delegate.ttl(ttl);
            return this;
        }

        public Builder interval(long interval) {
            delegate.interval(interval);
            return this;
        }

        public Builder disableResetInterval(boolean disable) {
            delegate.disableResetInterval(disable);
            return this;
        }

        public Builder ipv6Policy(@NonNull IPv6Policy ipv6Policy) {
            delegate.ipv6Policy(ipv6Policy);
            return this;
        }

        public Builder enable(boolean enable) {
            delegate.enable(enable);
            return this;
        }

        public Builder ignoreExpire(boolean expire) {
            delegate.ignoreExpire(expire);
            return this;
        }

        /**
         * Adds no checks of its own; the result is whatever the chosen provider's delegate builds.
         */
        public HttpDns build() {
            return delegate.build();
        }
    }

    /**
     * The C-style declaration host[] is the same type as String[] host.
     */
    public abstract void add(@NonNull String host[]);

    public abstract void fallbackHost(@NonNull String host);

    /**
     * return the provider name of httpdns
     */
    @NonNull
    public abstract String provider();

    /**
     * 设置预置节点
     */
    @Nullable
    public abstract Record assign(@NonNull String host, @NonNull String ip);

    /**
     * 清空所有缓存
     */
    public abstract void clearCache();

    /**
     * 解析域名
     */
    @Nullable
    public abstract Record resolve(@NonNull String host, @NonNull String caller);

    public abstract void prefetch();

    /**
     * Returns true if the specified host exists in the cache.
     */
    public abstract boolean contains(@NonNull String host);

    /**
     * Nullable like resolve, so callers must handle a null Record.
     */
    @Nullable
    public abstract Record fallback(@NonNull String host, @NonNull String caller);

    /**
     * 关闭 httpdns
     */
    public abstract void shutdown();
}
