/*
 * String constants used to choose between the united and the old video detail page: a service
 * name, feature and preference keys, a router host and a router parameter key.
 */
package com.bilibili.uniteddetail;

import org.jetbrains.annotations.NotNull;

public final class IUnitedDetailABServiceKt {
    /**
     * IUnitedDetailABService 的服务名
     */
    @NotNull
    public static final String UNITED_DETAIL_AB_SERVICE = "UnitedDetailABService";

    /**
     * 一体化详情页的特性ID
     */
    @NotNull
    public static final String FF_UNITED_VIDEO = "ff_unite_detail2";

    /**
     * 一体化详情页的ab key
     */
    @NotNull
    public static final String SP_UNITED_VIDEO = "key_sp_video_detail_united_detail2";

    /**
     * router的host
     */
    @NotNull
    public static final String HOST_UNITED_VIDEO = "united_video";

    /**
     * router的参数key，用于强制展示旧详情页
     */
    @NotNull
    public static final String PARAMS_FORCE_OLD_DETAIL = "force_old_detail";
}
