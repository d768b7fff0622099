/*
 * Holds a fixed list of image sizes in pixels, grouped by aspect ratio; a static initializer fills
 * the list once, and the private constructor limits the class to one instance.
 */
package com.bilibili.lib.image;

public final class PegasusImageOptions {

    public final static PegasusImageOptions INSTANCE = new PegasusImageOptions();

    private PegasusImageOptions() {
    }

    public final static java.util.List<android.graphics.Point> IMAGE_SIZE = new java.util.ArrayList();

    static {
//  16:9
        IMAGE_SIZE.add(new android.graphics.Point(160, 90));
        IMAGE_SIZE.add(new android.graphics.Point(320, 180));
        IMAGE_SIZE.add(new android.graphics.Point(480, 270));
        IMAGE_SIZE.add(new android.graphics.Point(640, 360));
//  13-10
        IMAGE_SIZE.add(new android.graphics.Point(130, 100));
        IMAGE_SIZE.add(new android.graphics.Point(260, 200));
        IMAGE_SIZE.add(new android.graphics.Point(390, 300));
//  27-10
        IMAGE_SIZE.add(new android.graphics.Point(270, 100));
        IMAGE_SIZE.add(new android.graphics.Point(540, 200));
        // 720x267 only approximates 27:10, since 720 / 2.7 is about 266.7, rounded to 267.
        IMAGE_SIZE.add(new android.graphics.Point(720, 267));
        // 1080x400 is exactly 27:10.
        IMAGE_SIZE.add(new android.graphics.Point(1080, 400));
    }
}
