package com.bilibili.lib.image2.common.thumbnail;

import android.net.Uri;

/**
 * 缩略图地址变换器，用来给原始图片地址添加裁剪相关后缀
 */
public interface IThumbnailUrlTransformation {

    /**
     * 将原始图片地址变换为缩略图地址。
     * @param param 地址变换器参数
     * @return 返回缩略图地址
     */
    Uri transform(ThumbnailUrlTransformationParam param);

    /**
     * 标识该变换器
     * @return 标识符
     */
    String tag();
}
