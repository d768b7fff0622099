/*
 * Template for QR renderers: generate encodes the text into a module matrix through QRCodeEncoder
 * and hands it to innerGenerate. When encoding yields no matrix, it returns null without calling
 * innerGenerate.
 */
package com.bilibili.pangu.qrcode.utils;

import com.google.zxing.qrcode.encoder.ByteMatrix;

public abstract class BaseQRCodeGenerator<T> {
    public final T generate(String text) {
        ByteMatrix matrix = QRCodeEncoder.INSTANCE.encode(text);
        return matrix != null ? innerGenerate(matrix) : null;
    }

    public abstract T innerGenerate(ByteMatrix matrix);
}
