/*
 * Configuration contract that a provider implements; each setter returns an HttpDnsBuilder for
 * chaining, and build produces the resolver that HttpDns.Builder.build returns directly.
 */
package com.bilibili.lib.httpdns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.httpdns.cache.RecordCachePolicy;
import com.bilibili.lib.httpdns.http.HttpConfig;
import com.bilibili.lib.httpdns.ipv6.IPv6Policy;
import com.bilibili.lib.httpdns.sp.AliServiceConfig;
import com.bilibili.lib.httpdns.sp.GoogleServiceConfig;
import com.bilibili.lib.httpdns.sp.TencentServiceConfig;

public interface HttpDnsBuilder {
    /**
     * HttpDns.Builder does not forward this option, so it can be set only through a direct
     * reference to the delegate, such as a subclass using the protected field.
     */
    HttpDnsBuilder debug(boolean debug);

    HttpDnsBuilder enableAssign(boolean enableAssign);

    HttpDnsBuilder libraryLoader(LibraryLoader loader);

    HttpDnsBuilder prefetchHosts(@NonNull String[] hosts);

    HttpDnsBuilder domainMappingRules(@NonNull String rulePath);

    HttpDnsBuilder hostRules(@NonNull String rulePath);

    HttpDnsBuilder httpConfig(@NonNull HttpConfig httpConfig);

    HttpDnsBuilder tencentService(@NonNull TencentServiceConfig config);

    HttpDnsBuilder aliService(@NonNull AliServiceConfig config);

    HttpDnsBuilder googleService(@NonNull GoogleServiceConfig config);

    HttpDnsBuilder recordCachePolicy(@NonNull RecordCachePolicy arg);

    HttpDnsBuilder hosts(@NonNull String[] hosts);

    HttpDnsBuilder optionalHosts(@NonNull String[] hosts);

    HttpDnsBuilder fallback(@NonNull Record[] records);

    HttpDnsBuilder assign(@NonNull Record[] records);

    HttpDnsBuilder serviceProvider(@Nullable String httpDnsProvider);

    HttpDnsBuilder track(@NonNull HttpDnsTrack track);

    HttpDnsBuilder trackEnable(boolean trackEnable);

    HttpDnsBuilder ttl(long ttl);

    HttpDnsBuilder interval(long arg);

    HttpDnsBuilder disableResetInterval(boolean disable);

    HttpDnsBuilder ipv6Policy(@NonNull IPv6Policy ipv6Policy);

    HttpDnsBuilder enable(boolean enable);

    HttpDnsBuilder ignoreExpire(boolean expire);

    HttpDns build();
}
