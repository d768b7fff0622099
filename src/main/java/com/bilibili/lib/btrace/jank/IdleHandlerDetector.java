/*
 * Times idle handler runs on the main looper and reports them to a JankMonitor. start() uses
 * reflection to replace the main MessageQueue's private mIdleHandlers list with a MyArrayList
 * holding the existing entries. That list wraps each IdleHandler added later in a MyIdleHandler.
 * It also keeps a map from original to wrapper, so removing an original removes its wrapper. Each
 * wrapper reports start and end times around the original queueIdle. Any reflection failure is
 * printed, and the queue is left unchanged.
 */
package com.bilibili.lib.btrace.jank;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.Nullable;

import com.bilibili.lib.btrace.Logger;
import com.bilibili.lib.btrace.util.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IdleHandlerDetector {

    private static final String TAG = "btrace-idle-detect";
    private JankMonitor monitor;

    public IdleHandlerDetector(JankMonitor jankMonitor) {
        this.monitor = jankMonitor;
    }

    /**
     * Raw ArrayList subclass whose add and remove translate between original handlers and their
     * wrappers.
     */
    class MyArrayList<T> extends ArrayList {
        Map<MessageQueue.IdleHandler, MyIdleHandler> map = new HashMap<>();

        @Override
        public boolean add(Object object) {
            // Objects that are not IdleHandlers are stored unchanged.
            if (object instanceof MessageQueue.IdleHandler) {
               MessageQueue.IdleHandler idleHandler = (MessageQueue.IdleHandler) object;
               MyIdleHandler myIdleHandler = new MyIdleHandler(idleHandler);
                // Keyed by the original so a later removal by the original can find the wrapper.
                map.put(idleHandler, myIdleHandler);
                return super.add(myIdleHandler);
            }

            return super.add(object);
        }

        @Override
        public boolean remove(@Nullable Object o) {
            // A wrapper passed directly only drops its map entry, then is removed from the list at
            // the final return.
            if (o instanceof MyIdleHandler) {
                MessageQueue.IdleHandler idleHandler = ((MyIdleHandler) o).originHandler;
                map.remove(idleHandler);
            } else {
                // When an original is passed, its wrapper is removed instead. An unknown object
                // falls through and is removed as itself.
                MyIdleHandler myIdleHandler = map.remove(o);
                if (myIdleHandler != null) {
                    return super.remove(myIdleHandler);
                }
            }
            return super.remove(o);
        }
    }

    /**
     * 使用代理系列 idleHandler 方法
     */
    private void hookIdleHandlers(MessageQueue queue) {
        try {
            final ArrayList<MessageQueue.IdleHandler> originList = (ArrayList<MessageQueue.IdleHandler>) ReflectUtils.get(MessageQueue.class, "mIdleHandlers", queue);
            MyArrayList<MessageQueue.IdleHandler> myArrayList = new MyArrayList<>();
            Logger.i(TAG, "origin idle handler size = " + originList.size());
            if (originList.size() > 0) {
                for (MessageQueue.IdleHandler idleHandler : originList) {
                    Logger.i(TAG, "origin idle handler = " + idleHandler.toString());
                }
            }
            myArrayList.addAll(originList);
            // The private field is swapped only after the copy is complete, so the queue sees a
            // filled list.
            ReflectUtils.set(MessageQueue.class, "mIdleHandlers", queue, myArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start() {
        // Already on the main thread, so myQueue is the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hookIdleHandlers(Looper.myQueue());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looper.getQueue is available from API 23 (M), which lets the main queue be reached
            // from another thread.
            hookIdleHandlers(Looper.getMainLooper().getQueue());
        } else {
            // Before M, the hook is posted to the main thread, where myQueue returns the main
            // queue. It therefore takes effect asynchronously, after start() returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hookIdleHandlers(Looper.myQueue());
                }
            });
        }
    }

    class MyIdleHandler implements MessageQueue.IdleHandler {
        private MessageQueue.IdleHandler originHandler;
        MyIdleHandler(MessageQueue.IdleHandler handler){
            this.originHandler = handler;
        }

        @Override
        public boolean queueIdle() {
            // The same startTime goes to both monitor calls so the start and end pair up.
            long startTime = System.currentTimeMillis();
            monitor.monitorMessageStart(startTime);
            Logger.i("btrace-idle", "queueIdle");
            boolean result = originHandler.queueIdle();
            monitor.monitorMessageEnd(startTime, System.currentTimeMillis(), true);
            // Returns the original's result, so the queue keeps or drops the wrapper just as it
            // would the original.
            return result;
        }
    }
}
