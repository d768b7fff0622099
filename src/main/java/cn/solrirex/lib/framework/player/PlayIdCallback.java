package cn.solrirex.lib.framework.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Returns the play id that the service gave an opened alpha video.
 */
public interface PlayIdCallback extends IInterface {
    String DESCRIPTOR = "cn.solrirex.lib.framework.player.PlayIdCallback";

    void onPlayIdReturn(int playId);

    abstract class Stub extends Binder implements PlayIdCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PlayIdCallback asInterface(IBinder binder) {
            return binder == null ? null : (PlayIdCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
