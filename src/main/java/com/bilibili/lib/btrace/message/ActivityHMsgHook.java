/*
 * Wraps the Handler.Callback of ActivityThread's mH handler. Every message that handler dispatches
 * is first reported to MessageTracer's recorder through onActivityHMsgHandle, then passed to
 * whatever callback was installed before. hook gets the current ActivityThread through its static
 * currentActivityThread method, reads the private mH field, and swaps Handler.mCallback for a
 * CallbackCompat that holds the old value.
 */
package com.bilibili.lib.btrace.message;

import android.os.Handler;
import android.os.Message;

import com.bilibili.lib.btrace.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityHMsgHook {
    public static final ActivityHMsgHook INSTANCE = new ActivityHMsgHook();
    private static final String TAG = "SpecialMsgRecorder";
    private ActivityHMsgHook() {}

    public final String getTAG() {
        return TAG;
    }

    /**
     * Any failure in the reflective chain is caught and printed; mH is changed only if the final
     * set runs. Calling hook twice wraps the existing CallbackCompat again, so the recorder would
     * see each message once per wrap.
     */
    public final void hook() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method declaredMethod = clazz.getDeclaredMethod("currentActivityThread");
            Object activityThread = declaredMethod.invoke(null);

            Field mHField = clazz.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(activityThread);

            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);

            Handler.Callback originCallback = (Handler.Callback) callbackField.get(mH);
            Handler.Callback callback = new CallbackCompat(originCallback);
            callbackField.set(mH, callback);

            Logger.i(TAG,"hook success");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static final class CallbackCompat implements Handler.Callback {
        private final Handler.Callback callback;

        public CallbackCompat(Handler.Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            MessageTracer.INSTANCE.getRecorder().onActivityHMsgHandle(msg);
            Handler.Callback cb = callback;
            // A null original callback makes this return false, which lets Handler go on to its
            // own handleMessage.
            if(cb != null) {
                return cb.handleMessage(msg);
            }
            return false;
        }
    }
}
