/*
 * Position, volume and listener are the only state kept between calls: open stores its start
 * position even as it fails, stop puts the position back to zero, and after uninit drops the
 * listener, opens report no event.
 */
package com.bilibili.bbplayengn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

/**
 * Stand-in for BBPlayEngn, the maker's native (JNI) player engine, which no registry serves. It
 * holds the members the player cores call and keeps their state, but decodes nothing: an open is
 * answered with the engine's "open failed" message (18) carrying BBP_ERR_UNSUPPORT, and an alpha
 * video open returns -1.
 */
public class BBPlayEngn implements BBPlayBase {
    private onEventListener listener;
    private int volume = 100;
    private long pos;

    @Override public int init(Context c, int flag) { return 0; }
    @Override public int getParam(int gid, int pid, Object param) { return BBP_ERR_UNSUPPORT; }
    @Override public int setParam(int gid, int pid, long param, Object pobj) { return 0; }
    @Override public int setCachePath(String path) { return 0; }
    @Override public int getStreamNum() { return 0; }
    @Override public int getStreamPlay() { return -1; }
    @Override public int setStreamPlay(int program) { return BBP_ERR_UNSUPPORT; }
    @Override public int getStreamBitrate(int streamId) { return 0; }

    @Override
    public int open(String url, int flags, long startPos) {
        pos = startPos;
        if (listener != null) listener.onEvent(18, BBP_ERR_UNSUPPORT, 0, 0, url);
        return BBP_ERR_UNSUPPORT;
    }

    @Override public void play() { }
    @Override public void pause() { }
    @Override public void stop() { pos = 0; }
    @Override public void uninit() { listener = null; }
    @Override public int getVideoWidth() { return 0; }
    @Override public int getVideoHeight() { return 0; }
    @Override public long getDuration() { return 0; }
    @Override public long getPos() { return pos; }
    @Override public int setPos(long f) { pos = f; return 0; }
    @Override public void setVolume(int value) { volume = value; }
    @Override public int getVolume() { return volume; }
    @Override public void setView(Surface surface, int w, int h) { }
    @Override public void setViewMode(int mode) { }
    @Override public void setEventListener(onEventListener listen) { listener = listen; }

    public int initAlphaVideo(String cachePath, int a, int b, int c) { return 0; }
    public int openAlphaVideo(String url, int playId, int flags) { return -1; }
    public void setAlphaVideoView(int playId, Surface surface, int w, int h, int mode) { }
    public void playAlphaVideo(int playId, int a, int b, int c) { }
    public void startAlphaVideo(int playId) { }
    public void pauseAlphaVideo(int playId) { }
    public void stopAlphaVideo(int playId, int flag) { }
    public void bindAlphaVideoBitmap(int playId, int layer, Bitmap bitmap) { }
}
