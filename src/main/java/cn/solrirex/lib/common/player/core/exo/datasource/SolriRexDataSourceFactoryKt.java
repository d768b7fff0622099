/*
 * Holds a single private constant log tag and no other members.
 */
package cn.solrirex.lib.common.player.core.exo.datasource;

public final class SolriRexDataSourceFactoryKt {
    private static final String TAG = "DataSourceFactory";
}
