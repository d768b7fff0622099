package cn.solrirex.lib.common.player.core.exo.datasource;

/**
 * <p>播放资源 URI 类型</p>
 */
public final class SolriRexDataSourceKt {

    //region 数据源类型

    public final static int DATA_SOURCE_TYPE_BASE = 1;
    /**
     * Type codes are not contiguous because 3 is unused. As a result, dataSourceTypeName(3)
     * returns "unknown".
     */
    public final static int DATA_SOURCE_TYPE_NORMAL = 2;
    /**
     * 本地文件类型数据源
     */
    public final static int DATA_SOURCE_TYPE_FILE = 4;
    /**
     * asset 协议，表示的是 Android apk 内的 asset 文件
     */
    public final static int DATA_SOURCE_TYPE_ASSET = 5;
    /**
     * content 协议
     */
    public final static int DATA_SOURCE_TYPE_CONTENT = 6;
    /**
     * rtmp 协议
     */
    public final static int DATA_SOURCE_TYPE_RTMP = 7;
    /**
     * udp 协议
     */
    public final static int DATA_SOURCE_TYPE_UDP = 8;
    /**
     * "data:" scheme URI
     */
    public final static int DATA_SOURCE_TYPE_DATA_SCHEME = 9;
    /**
     * rawresource 协议，表示的是 Android apk 内的 raw 资源文件
     */
    public final static int DATA_SOURCE_TYPE_RAW_RESOURCE = 10;

    //endregion

    //region 缓存类型

    public final static String PLAYER_MEDIA_CACHE_KEY_NORMAL = "normal";
    /**
     * "normal" here is a separate string from dataSourceTypeName(2)'s "normal". Changing one does
     * not change the other.
     */
    public final static String PLAYER_MEDIA_CACHE_KEY_NO_CACHE = "no_cache";

    //endregion

    //region Scheme
    private final static String SCHEME_CONTENT = "content";
    private final static String SCHEME_ASSET = "asset";
    /**
     * The scheme has no underscore, but the type name for DATA_SOURCE_TYPE_RAW_RESOURCE is
     * "raw_resource".
     */
    private final static String SCHEME_RAW = "rawresource";
    private final static String SCHEME_RTMP = "rtmp";
    private final static String SCHEME_UDP = "udp";
    //endregion

    //region Tag
    private final static String TAG = "SolriRexDataSource";

    //endregion

    //region 数据源类型名

    /**
     * 获取指定数据源类型的名字
     *
     * @param dataSourceType 数据源类型
     * @return 数据源类型名，未知类型返回 "unknown"
     */
    public static String dataSourceTypeName(@DataSourceType int dataSourceType) {
        // Names are lower snake case. Any code outside 1, 2 and 4 to 10, such as 0 or 11, falls to
        // "unknown".
        switch (dataSourceType) {
            case DATA_SOURCE_TYPE_BASE:
                return "base";
            case DATA_SOURCE_TYPE_NORMAL:
                return "normal";
            case DATA_SOURCE_TYPE_FILE:
                return "file";
            case DATA_SOURCE_TYPE_ASSET:
                return "asset";
            case DATA_SOURCE_TYPE_CONTENT:
                return "content";
            case DATA_SOURCE_TYPE_RTMP:
                return "rtmp";
            case DATA_SOURCE_TYPE_UDP:
                return "udp";
            case DATA_SOURCE_TYPE_DATA_SCHEME:
                return "data_scheme";
            case DATA_SOURCE_TYPE_RAW_RESOURCE:
                return "raw_resource";
            default:
                return "unknown";
        }
    }

    //endregion

}
