/*
 * ExoPlayer data source factory that builds SolriRexDataSource instances from the application
 * context and passes itself to each one. getChildFactory picks the upstream factory for a cache
 * type. It builds child factories lazily: when ExoCacheUtil has a cache for the type, a
 * CacheDataSource factory wrapping the shared HTTP factory is built once and kept in a sparse
 * array keyed by type. Otherwise the plain HTTP factory is returned and not stored. release
 * empties that map and releases the caches, so later lookups build fresh factories.
 */
package cn.solrirex.lib.common.player.core.exo.datasource;

import android.util.Log;

import androidx.collection.SparseArrayCompat;

import cn.solrirex.lib.common.player.core.exo.cache.ExoCacheUtil;
import cn.solrirex.lib.utils.ContextsKt;
import cn.solrirex.lib.utils.LogsKt;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

public final class SolriRexDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final SparseArrayCompat<DataSource.Factory> childFactories;

    public SolriRexDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
        this.childFactories = new SparseArrayCompat<>();
        LogsKt.printLog(Log.INFO, "DataSourceFactory", "Init SolriRexDataSourceFactory");
        // Built once with the user agent and shared both as the upstream of every cache factory
        // and as the fallback when no cache exists.
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        factory.setUserAgent(userAgent);
        this.httpFactory = factory;
    }

    //region 外部依赖

    private DefaultHttpDataSource.Factory httpFactory;

    //endregion

    //region 工具方法

    private CacheDataSource.Factory createCacheFactory(Cache cache) {
        // Each setter returns the builder, so reassigning keeps the chain explicit; reads from the
        // cache fall through to the shared HTTP factory.
        CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory();
        cacheFactory = cacheFactory.setUpstreamDataSourceFactory(this.httpFactory);
        cacheFactory = cacheFactory.setCache(cache);
        return cacheFactory;
    }

    //endregion

    //region 公开方法

    @Override
    public DataSource createDataSource() {
        return new SolriRexDataSource(ContextsKt.getApplication().getApplicationContext(), this);
    }

    /**
     * 获取指定缓存类型的 ChildFactory，无可用缓存时返回 HTTP 数据源工厂
     *
     * @param type 缓存类型
     */
    public DataSource.Factory getChildFactory(int type) {
        DataSource.Factory factory = this.childFactories.get(type);
        if (factory != null) {
            return factory;
        }
        DataSource.Factory cacheFactory;
        Cache cache = ExoCacheUtil.INSTANCE.getCache(type);
        if (cache != null && (cacheFactory = createCacheFactory(cache)) != null) {
            factory = cacheFactory;
            this.childFactories.put(type, factory);
        } else {
            // The fallback is not stored, so the next call for this type asks ExoCacheUtil again
            // and can switch to a cache that appears later.
            factory = this.httpFactory;
        }
        return factory;
    }

    /**
     * 释放所有缓存相关的资源
     */
    public final void release() {
        // The map is cleared before the caches are released, so no stored factory still points at
        // a released cache.
        this.childFactories.clear();
        ExoCacheUtil.INSTANCE.releaseCache();
    }

    //endregion

}
