package cn.solrirex.lib.framework.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.Surface;

/**
 * Control interface of the player service (the AIDL interface, written by hand). Every call names
 * the player by its index; alpha video calls name the alpha video by its play id.
 */
public interface IMediaService extends IInterface {
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.IMediaService";

    void setMediaListener(IMediaListener listener);
    void createPlayer(int playerIndex, String playerType, String playerFrom);
    void release(int playerIndex);
    void reset(int playerIndex);
    void sendCustomAction(int playerIndex, String action, Bundle extras);
    void updateNotificationData(int playerIndex, boolean notify, Bundle extras);
    void removeNotification(int playerIndex);
    void setBizType(int playerIndex, int bizType);
    void setSpeed(int playerIndex, float speed);
    void setEnableNotification(int playerIndex, boolean enable);
    void setVolume(int playerIndex, float volume);
    void mute(int playerIndex, boolean mute);
    void setBindMediaSession(int playerIndex, boolean bind);
    void setAudioStreamType(int playerIndex, int audioStreamType);
    void setAudioFocusGain(int playerIndex, int audioFocusGain);
    void ignoreFocusLoss(int playerIndex, boolean ignore);
    void setVideoScalingMode(int playerIndex, int mode);
    void setEnableVideoCache(int playerIndex, boolean enable);
    void setRetryCount(int playerIndex, int count);
    void seekTo(int playerIndex, long position);
    void play(int playerIndex, Bundle extras);
    void fastForward(int playerIndex);
    void rewind(int playerIndex);
    void pause(int playerIndex, boolean doNotCallback);
    void stop(int playerIndex, boolean doNotCallback, boolean clearSurface);
    void setSurface(int playerIndex, Surface surface, int width, int height);
    void playFromUri(int playerIndex, int playIndex, Uri uri, Bundle extras);
    void prepareFromUri(int playerIndex, int playIndex, Uri uri, Bundle extras);
    void transitionCore(int playerIndex, int targetIndex, String targetFrom, Bundle extras);
    void updateCommonConfig(Bundle configs);
    void updateConfig(int playerIndex, Bundle configs);

    void setAlphaVideoListener(IAlphaVideoListener listener);
    void openAlphaVideo(Uri url, int playId, boolean playWhenReady, PlayIdCallback playIdCallback);
    void playAlphaVideo(int playId);
    void pauseAlphaVideo(int playId);
    void stopAlphaVideo(int playId, boolean doNotCallback);
    void setAlphaVideoSurface(int playId, Surface surface, int width, int height);
    void setAlphaVideoDuration(int playId, int duration);
    void setAlphaVideoAudioFocusGain(int playId, int audioFocusGain);
    void setAlphaVideoScalingMode(int playId, int mode);
    void setAlphaVideoCachePath(String path);
    long getAlphaVideoPosition(int playId);
    void bindAlphaVideoBitmap(int playId, int layer, Bitmap bitmap);

    /**
     * The service side. The client and the service share one process, so asInterface hands out the
     * service's own object.
     */
    abstract class Stub extends Binder implements IMediaService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaService asInterface(IBinder binder) {
            return binder == null ? null : (IMediaService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
