/*
 * Declares a QR decoding contract. decode returns one QrScanResult from a bitmap directly, while
 * decodeMultiAsync returns nothing and reports a list of results or an exception through CallBack.
 */
package com.bilibili.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import java.util.List;

import kotlin.Pair;

public interface HuaweiScanService {
    interface CallBack{
        void onSuccess(List<QrScanResult> list);
        void onFail(Exception e);
    }
    QrScanResult decode(Context context, Bitmap source, Pair<Integer,int[]> pair);
    void decodeMultiAsync(Context context, Bitmap source, CallBack callBack,Pair<Integer,int[]> pair);
    int getHmsScanTypeValue(@IntRange(from = 0,to = 6) int hmsScanType);
}
