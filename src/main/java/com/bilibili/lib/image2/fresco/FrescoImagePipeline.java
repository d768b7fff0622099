/*
 * Forwards pause, resume, the paused check and cache clearing to Fresco's global image pipeline,
 * so every instance acts on the same shared pipeline; Fresco must be initialized before any call.
 */
package com.bilibili.lib.image2.fresco;

import com.bilibili.lib.image2.common.ImagePipeline;
import com.facebook.drawee.backends.pipeline.Fresco;

public final class FrescoImagePipeline implements ImagePipeline {

    @Override
    public void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    @Override
    public void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public boolean isPaused() {
        return Fresco.getImagePipeline().isPaused();
    }

    @Override
    public void pause() {
        Fresco.getImagePipeline().pause();
    }

    @Override
    public void resume() {
        Fresco.getImagePipeline().resume();
    }
}
