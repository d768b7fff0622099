/*
 * Renders a QR module matrix into a Bitmap by writing pixels directly: each module becomes a
 * square block of one color in an int array, which is copied into an ARGB_8888 bitmap at the end.
 * Colors and requested size are plain fields, so changes take effect on the next generate call.
 */
package com.bilibili.pangu.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class DefaultQRCodeBitmapGenerator extends BaseQRCodeGenerator<Bitmap> {
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    private int width = 100;
    private int height = 100;

    /**
     * Fills a width by height square starting at (x, y) in a row-major pixel array whose rows are
     * stride ints long.
     */
    private void fillBlock(int[] pixels, int color, int x, int y, int width, int height, int stride, int imageHeight) {
        int maxX = x + width;
        int maxY = y + height;
        for (int yy = y; yy < maxY; ++yy) {
            int offset = yy * stride;
            for (int xx = x; xx < maxX; ++xx) {
                pixels[offset + xx] = color;
            }
        }
    }

    public final void setBackgroundColor(@ColorInt int value) {
        backgroundColor = value;
    }

    public final void setForegroundColor(@ColorInt int value) {
        foregroundColor = value;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap innerGenerate(ByteMatrix matrix) {
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();

        int estimatedWidth = Math.max(matrixWidth, width);
        int estimatedHeight = Math.max(matrixHeight, height);

        // Largest whole block size that fits both requested dimensions; the max calls above keep
        // it at least 1. Example: a 25-module matrix at 200x100 gives min(8, 4) = 4, so the bitmap
        // is 100x100. A request of 10x10 gives blockSize 1 and a 25x25 bitmap.
        int blockSize = Math.min(estimatedWidth / matrixWidth, estimatedHeight / matrixHeight);
        int targetWidth = matrixWidth * blockSize;
        int targetHeight = matrixHeight * blockSize;

        int[] pixels = new int[targetWidth * targetWidth];
        for (int y = 0; y < matrixHeight; ++y) {
            for (int x = 0; x < matrixWidth; ++x) {
                // Any matrix value other than 1 is painted as background.
                int color = matrix.get(x, y) == 1 ? foregroundColor : backgroundColor;
                int blockX = x * blockSize;
                int blockY = y * blockSize;
                fillBlock(pixels, color, blockX, blockY, blockSize, blockSize, targetWidth, targetHeight);
            }
        }

        Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, targetWidth, 0, 0, targetWidth, targetHeight);
        return bmp;
    }
}
