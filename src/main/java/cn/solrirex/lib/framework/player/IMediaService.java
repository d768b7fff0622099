/*
 * Declares the player service's control calls. A client turns the service binder into an
 * IMediaService with Stub.asInterface, and the service implements Stub. Every call then goes
 * through Binders, whose codes come from the 43 methods sorted by name, so bindAlphaVideoBitmap is
 * FIRST_CALL_TRANSACTION + 0 and createPlayer is FIRST_CALL_TRANSACTION + 1. Both listener setters
 * and openAlphaVideo carry Binder objects that the service side wraps again as proxies. Surface,
 * Uri, Bitmap and Bundle arguments are written with writeValue as Parcelables.
 */
package cn.solrirex.lib.framework.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Control interface of the player service (the AIDL interface, written by hand). Every call names
 * the player by its index; alpha video calls name the alpha video by its play id.
 */
public interface IMediaService extends IInterface {
    /**
     * Written as the interface token on each call and checked by enforceInterface on the service
     * side, so it must be the same on both ends.
     */
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.IMediaService";

    /**
     * The listener crosses as its Binder and becomes a proxy in the service, so each event is a
     * blocking transaction back to the client.
     */
    void setMediaListener(IMediaListener listener) throws RemoteException;
    void createPlayer(int playerIndex, String playerType, String playerFrom) throws RemoteException;
    void release(int playerIndex) throws RemoteException;
    void reset(int playerIndex) throws RemoteException;
    void sendCustomAction(int playerIndex, String action, Bundle extras) throws RemoteException;
    void updateNotificationData(int playerIndex, boolean notify, Bundle extras) throws RemoteException;
    void removeNotification(int playerIndex) throws RemoteException;
    void setBizType(int playerIndex, int bizType) throws RemoteException;
    void setSpeed(int playerIndex, float speed) throws RemoteException;
    void setEnableNotification(int playerIndex, boolean enable) throws RemoteException;
    void setVolume(int playerIndex, float volume) throws RemoteException;
    void mute(int playerIndex, boolean mute) throws RemoteException;
    void setBindMediaSession(int playerIndex, boolean bind) throws RemoteException;
    void setAudioStreamType(int playerIndex, int audioStreamType) throws RemoteException;
    void setAudioFocusGain(int playerIndex, int audioFocusGain) throws RemoteException;
    void ignoreFocusLoss(int playerIndex, boolean ignore) throws RemoteException;
    void setVideoScalingMode(int playerIndex, int mode) throws RemoteException;
    void setEnableVideoCache(int playerIndex, boolean enable) throws RemoteException;
    void setRetryCount(int playerIndex, int count) throws RemoteException;
    void seekTo(int playerIndex, long position) throws RemoteException;
    void play(int playerIndex, Bundle extras) throws RemoteException;
    void fastForward(int playerIndex) throws RemoteException;
    void rewind(int playerIndex) throws RemoteException;
    void pause(int playerIndex, boolean doNotCallback) throws RemoteException;
    void stop(int playerIndex, boolean doNotCallback, boolean clearSurface) throws RemoteException;
    /**
     * Surface is a Parcelable, so writeValue can send it across; width and height travel as ints.
     */
    void setSurface(int playerIndex, Surface surface, int width, int height) throws RemoteException;
    void playFromUri(int playerIndex, int playIndex, Uri uri, Bundle extras) throws RemoteException;
    void prepareFromUri(int playerIndex, int playIndex, Uri uri, Bundle extras) throws RemoteException;
    void transitionCore(int playerIndex, int targetIndex, String targetFrom, Bundle extras) throws RemoteException;
    void updateCommonConfig(Bundle configs) throws RemoteException;
    void updateConfig(int playerIndex, Bundle configs) throws RemoteException;

    void setAlphaVideoListener(IAlphaVideoListener listener) throws RemoteException;
    /**
     * The callback crosses as its Binder, and the service answers through it because this method
     * returns nothing.
     */
    void openAlphaVideo(Uri url, int playId, boolean playWhenReady, PlayIdCallback playIdCallback) throws RemoteException;
    void playAlphaVideo(int playId) throws RemoteException;
    void pauseAlphaVideo(int playId) throws RemoteException;
    void stopAlphaVideo(int playId, boolean doNotCallback) throws RemoteException;
    void setAlphaVideoSurface(int playId, Surface surface, int width, int height) throws RemoteException;
    void setAlphaVideoDuration(int playId, int duration) throws RemoteException;
    void setAlphaVideoAudioFocusGain(int playId, int audioFocusGain) throws RemoteException;
    void setAlphaVideoScalingMode(int playId, int mode) throws RemoteException;
    void setAlphaVideoCachePath(String path) throws RemoteException;
    /**
     * The only call here that returns a value: the service's long is boxed into the reply with
     * writeValue and unboxed after readValue on the client.
     */
    long getAlphaVideoPosition(int playId) throws RemoteException;
    /**
     * Bitmap is a Parcelable, so it is written into the transaction parcel like the other
     * arguments.
     */
    void bindAlphaVideoBitmap(int playId, int layer, Bitmap bitmap) throws RemoteException;

    /**
     * The service side; asInterface gives the service's own object in its process and a proxy in
     * any other.
     */
    abstract class Stub extends Binder implements IMediaService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; otherwise it returns the local Stub when the service
         * lives in this process, and a proxy in any other process.
         */
        public static IMediaService asInterface(IBinder binder) {
            return Binders.asInterface(binder, IMediaService.class, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unknown codes, such as the platform's interface queries, fall back to Binder's
            // handling.
            return Binders.onTransact(this, IMediaService.class, DESCRIPTOR, code, data, reply)
                    || super.onTransact(code, data, reply, flags);
        }
    }
}
