/*
 * Draws a QR module matrix onto a Canvas as round dots instead of squares, then replaces the three
 * corner finder patterns with circular ones. A dot is drawn for every dark module first. The three
 * finder corners are then painted over with background squares, and rings with filled centers are
 * drawn inside those squares. Block size is chosen the same way as in
 * DefaultQRCodeBitmapGenerator.
 */
package com.bilibili.pangu.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class RoundQRCodeBitmapGenerator extends BaseQRCodeGenerator<Bitmap> {
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    private int width = 100;
    private int height = 100;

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

        int blockSize = Math.min(estimatedWidth / matrixWidth, estimatedHeight / matrixHeight);
        int targetWidth = matrixWidth * blockSize;
        int targetHeight = matrixHeight * blockSize;

        Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        paint.setColor(foregroundColor);

        canvas.drawColor(backgroundColor);

        // Insets each dot by half a pixel per side when blocks are larger than one pixel. A
        // one-pixel block gets no inset, because 1 - 2 × 0.5 would leave a zero-size oval.
        final float offset = blockSize > 1 ? 0.5F : 0F;

        for (int y = 0; y < matrixHeight; ++y) {
            for (int x = 0; x < matrixWidth; ++x) {
                if (matrix.get(x, y) == 1) {
                    int blockX = x * blockSize;
                    int blockY = y * blockSize;

                    canvas.drawOval(blockX + offset, blockY + offset, blockX + blockSize - offset, blockY + blockSize - offset, paint);
                }
            }
        }

        // Width of the top-left finder pattern, counted in modules along the first row
        int finderRadius;
        for (finderRadius = 0; matrix.get(finderRadius, 0) == 1; ++finderRadius);

        // Converts the module count to pixels; for example, 7 modules at blockSize 4 give a
        // 28-pixel square for each corner.
        finderRadius = blockSize * finderRadius;

        // 清理定位点
        paint.setColor(backgroundColor);
        // Erases the round dots already drawn in the top-left, bottom-left and top-right corners;
        // the paint is still in its default fill style at this point.
        canvas.drawRect(0F, 0F, finderRadius, finderRadius, paint);
        canvas.drawRect(0F, targetHeight - finderRadius, finderRadius, targetHeight, paint);
        canvas.drawRect(targetWidth - finderRadius, 0F, targetWidth, finderRadius, paint);

        // Restores the foreground color before drawing the rings, because the paint was just set
        // to background.
        paint.setColor(foregroundColor);

        // Finder
        {
            // The stroke is centered on the circle's radius, so the outer edge sits at
            // (finderRadius - stroke)/2 + stroke/2 = finderRadius/2 and each ring just touches its
            // cleared square. Example: 28 px gives stroke 4.396 and radius 11.802 around a center
            // at 14.
            float finderStroke = finderRadius * 0.157F;
            float finderInnerRadius = (finderRadius - finderStroke) / 2F;
            float offsetONE = finderRadius / 2F;
            float offsetTWO = targetHeight - finderRadius / 2F;
            float offsetTHREE = targetWidth - finderRadius / 2F;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(finderStroke);
            canvas.drawCircle(offsetONE, offsetONE, finderInnerRadius, paint);
            canvas.drawCircle(offsetONE, offsetTWO, finderInnerRadius, paint);
            canvas.drawCircle(offsetTHREE, offsetONE, finderInnerRadius, paint);
        }

        // Center
        {
            float centerRadius = finderRadius * 0.21F;
            float offsetONE = finderRadius / 2F;
            float offsetTWO = targetHeight - finderRadius / 2F;
            float offsetTHREE = targetWidth - finderRadius / 2F;
            // Switching back to FILL is needed because the rings left the paint in STROKE style;
            // the 28-pixel example gives center dots of radius 5.88.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(offsetONE, offsetONE, centerRadius, paint);
            canvas.drawCircle(offsetONE, offsetTWO, centerRadius, paint);
            canvas.drawCircle(offsetTHREE, offsetONE, centerRadius, paint);
        }

        return bmp;
    }
}
