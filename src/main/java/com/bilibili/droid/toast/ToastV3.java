/*
 * Serializes toasts into one queue that is worked off on the main looper, so each toast appears
 * only after the previous one's time has run out. Calls made off the main thread are reposted
 * through HandlerThreads.post; on the main thread the entry is queued directly. handleToast polls
 * one entry, shows it, and schedules a WHAT_TOAST_INT message after that entry's duration. That
 * message calls handleToast again, so the queue drains one toast at a time. Entries either wrap a
 * caller-built Toast or hold text that becomes a styled Toast when shown, and both may pass
 * through ToastCompatUtil hooks before show().
 */
package com.bilibili.droid.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.bilibili.droid.ScreenUtil;
import com.bilibili.droid.thread.HandlerThreads;
import com.bilibili.droid.toastutil.ToastCompatUtil;
import com.bilibili.lib.btool.toast.R;
import com.bilibili.lib.foundation.Foundation;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.Queue;

import tv.danmaku.android.log.BLog;

@SuppressLint("ToastUseError")
public final class ToastV3 {
   private static final String TAG = "com.bilibili.droid.toast.ToastV3";
   public static final int TOAST_COUNT = 25;
   private static final boolean TOAST_SYSTEM_STYLE = false;
   public static final int WHAT_TOAST_INT = 25;
   @SuppressLint({"StaticFieldLeak"})
   Queue<ToastV3.IToastHandler> queue = new LinkedList<>();
   /**
    * Main-looper handler: each WHAT_TOAST_INT message it delivers means the current toast's time
    * is up and the next entry should be shown.
    */
   private final Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(@NonNull Message message) {
         super.handleMessage(message);
         ToastV3.this.handleToast();
      }
   };
   /**
    * Weakly held last-shown entry, used by cancelAllToasts to hide the toast currently on screen.
    */
   WeakReference<ToastV3.IToastHandler> currentToastHandler = null;

   protected ToastV3() {
   }

   private boolean isQueueAvailable() {
      // The size is checked before adding, so the queue can reach 26 entries: at size 25 one more
      // is still accepted.
      return this.queue.size() <= TOAST_COUNT;
   }

   private boolean isMainThread() {
      boolean isMain;
      if (Looper.getMainLooper() == Looper.myLooper()) {
         isMain = true;
      } else {
         isMain = false;
      }

      return isMain;
   }

   private void cancelAllToasts() {
      if (this.currentToastHandler != null && ((ToastV3.IToastHandler)this.currentToastHandler.get() != null)) {
         ((ToastV3.IToastHandler)this.currentToastHandler.get()).cancel();
      }

      this.queue.clear();
      // Removing the pending message breaks the chain, so the next toast enqueued shows at once
      // instead of waiting out the cancelled one.
      this.handler.removeMessages(WHAT_TOAST_INT);
   }

   /**
    * Main-thread counterpart of showToast(Toast) for calls that arrived on another thread; it
    * repeats that method's inline branch.
    */
   private void enqueueToast(Toast toast) {
      if (this.isQueueAvailable()) {
         this.queue.add(new ToastV3.ToastHandler(toast));
         // When the queue was empty and no toast is counting down, the toast shows at once.
         // Otherwise an advance message is requested.
         if (this.queue.size() == 1 && !this.handler.hasMessages(WHAT_TOAST_INT)) {
            this.handleToast();
         } else {
            this.scheduleHandleToast();
         }
      } else {
         log("toast Queue is > 25 abandon " + toast);
      }
   }

   @SuppressLint({"all"})
   public static void hookSystemShow(Toast toast) {
      try {
         Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
         getServiceMethod.setAccessible(true);
         Object service = getServiceMethod.invoke(toast);
         Class<?> managerClass = Class.forName("android.app.INotificationManager");
         // Route the enqueue calls through a proxy that reports the system package
         Object serviceProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class[]{managerClass},
               (proxy, method, args) -> {
                  if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                     args[0] = "android";
                  }
                  Log.e("test", "\u5f3a\u5236\u4f7f\u7528\u7cfb\u7edfToast>>>>>>>>>");
                  // Every call, rewritten or not, is forwarded to the saved real service.
                  return method.invoke(service, args);
               });
         Field serviceField = Toast.class.getDeclaredField("sService");
         serviceField.setAccessible(true);
         serviceField.set(toast, serviceProxy);
         ToastCompatUtil.hookTNHandler(toast);
         toast.show();
         // Restoring right after show() limits the proxy to this one toast.
         serviceField.set(toast, service);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   private void enqueueRawToast(Context context, String text, int duration, int gravity) {
      if (this.isQueueAvailable()) {
         this.queue.add(new ToastV3.RawToastHandler(context, text, duration, gravity));
         if (this.queue.size() == 1 && !this.handler.hasMessages(WHAT_TOAST_INT)) {
            this.handleToast();
         } else {
            this.scheduleHandleToast();
         }
      } else {
         log("toast Queue is > 25 abandon " + text);
      }
   }

   /**
    * Asks for the next entry as soon as possible, unless a message is already waiting.
    */
   private void scheduleHandleToast() {
      this.sendHandleToastDelayed(0);
   }

   /**
    * Only one WHAT_TOAST_INT message exists at a time: a request made while one is pending is
    * ignored. A zero-delay schedule therefore never cuts short a toast still counting down. For
    * example, if a 2300 ms toast is showing and a second one is enqueued 500 ms in, the second
    * still waits until 2300 ms.
    */
   private void sendHandleToastDelayed(int delayMillis) {
      if (!this.handler.hasMessages(WHAT_TOAST_INT)) {
         this.handler.sendEmptyMessageDelayed(WHAT_TOAST_INT, (long)delayMillis);
      }

   }

   private boolean shouldHookSystemToast() {
      // The hook path is used on API 29 and above, and below that only when the app's
      // notifications are enabled. Otherwise the handlers fall back to ToastCompatUtil.hookService
      // when isHookServiceApi allows it.
      return Build.VERSION.SDK_INT >= 29
            || NotificationManagerCompat.from(Foundation.Companion.instance().getApp()).areNotificationsEnabled();
   }

   private static void log(String message) {
      BLog.i("com.bilibili.droid.toast.ToastV3", message);
   }

   public void cancel() {
      // Cancelling touches the queue and the handler's messages, so off the main thread the work
      // is reposted through HandlerThreads.post.
      if (this.isMainThread()) {
         this.cancelAllToasts();
      } else {
         HandlerThreads.post(0, () -> this.cancelAllToasts());
      }

   }

   /**
    * An empty queue schedules nothing, which ends the chain until the next enqueue. Otherwise the
    * next message is delayed by the shown entry's durationTime, so the following toast appears
    * once this one's time has passed.
    */
   public void handleToast() {
      if (!this.queue.isEmpty()) {
         ToastV3.IToastHandler toastHandler = (ToastV3.IToastHandler)this.queue.poll();
         toastHandler.show();
         this.sendHandleToastDelayed(toastHandler.durationTime());
         this.currentToastHandler = new WeakReference<>(toastHandler);
      }
   }

   /**
    * On the main thread the entry is queued inline; from other threads enqueueToast is posted
    * instead. Past the size limit the toast is logged and dropped.
    */
   public void showToast(Toast toast) {
      if (this.isMainThread()) {
         if (this.isQueueAvailable()) {
            this.queue.add(new ToastV3.ToastHandler(toast));
            if (this.queue.size() == 1 && !this.handler.hasMessages(WHAT_TOAST_INT)) {
               this.handleToast();
            } else {
               this.scheduleHandleToast();
            }
         } else {
            log("toast Queue is > 25 abandon " + toast);
         }
      } else {
         HandlerThreads.post(0, () -> this.enqueueToast(toast));
      }

   }

   /**
    * Same flow as showToast(Toast), but the entry keeps only the text and layout settings, and the
    * Toast is built when the entry reaches the head of the queue.
    */
   public void showToast(Context context, String text, int duration, int gravity) {
      if (this.isMainThread()) {
         if (this.isQueueAvailable()) {
            this.queue.add(new ToastV3.RawToastHandler(context, text, duration, gravity));
            if (this.queue.size() == 1 && !this.handler.hasMessages(WHAT_TOAST_INT)) {
               this.handleToast();
            } else {
               this.scheduleHandleToast();
            }
         } else {
            log("toast Queue is > 25 abandon " + text);
         }
      } else {
         HandlerThreads.post(0, () -> this.enqueueRawToast(context, text, duration, gravity));
      }

   }

   /**
    * A queue entry: show displays it, durationTime gives the milliseconds before the next entry
    * may show, and cancel hides it once shown.
    */
   public interface IToastHandler {
      void cancel();

      int durationTime();

      void show();
   }

   /**
    * Builds its Toast lazily from the text when shown. The constructor's Context is not stored;
    * show uses the application from Foundation.
    */
   public class RawToastHandler implements ToastV3.IToastHandler {
      private static final int DEFAULT_OFFSETY = 192;
      boolean contextEnable;
      private final int duration;
      private final int gravity;
      int offsetX;
      int offsetY;
      private boolean shown;
      private final String text;
      private Toast toast;

      public RawToastHandler(Context context, String text, int duration, int gravity) {
           shown = false;
           offsetX = 0;
           offsetY = 0;
         this.text = text;
         this.duration = duration;
         this.gravity = gravity;
         // Any gravity except none (0), CENTER or CENTER_VERTICAL gets a 192 px vertical
         // offset. A gravity of 0 or below skips setGravity entirely.
         if (gravity > 0 && gravity != Gravity.CENTER && gravity != Gravity.CENTER_VERTICAL) {
            this.offsetY = DEFAULT_OFFSETY;
         }

      }

      /**
       * A gravity at or below zero keeps the platform's default placement. Otherwise gravity is
       * applied with offsetX 0 and offsetY of either 192 or 0, as chosen in the constructor.
       */
      private Toast createToast(Context context) {
         Toast rawToast = new Toast(context);
         rawToast.setView(this.createTextView(context, this.text));
         rawToast.setDuration(this.duration);
         int toastGravity = this.gravity;
         if (toastGravity > 0) {
            rawToast.setGravity(this.gravity, this.offsetX, this.offsetY);
         }

         return rawToast;
      }

      /**
       * Hooks are applied to the newly built toast before show(). When hookService fails, the
       * toast is still shown and only the failure is logged.
       */
      private void showRawToast(Context context) {
         Toast rawToast = this.createToast(context);
         if (ToastV3.this.shouldHookSystemToast()) {
            ToastCompatUtil.hookTNHandler(rawToast);
            ToastCompatUtil.hook4_x(rawToast);
            ToastV3.log("RawToastHandler toast show:" + this.text);
         } else if (ToastCompatUtil.isHookServiceApi()) {
            if (ToastCompatUtil.hookService(rawToast)) {
               ToastCompatUtil.hookTNHandler(rawToast);
               ToastV3.log("RawToastHandler sys toast show:" + this.text);
            } else {
               ToastV3.log("RawToastHandler failure hook toast :" + rawToast);
            }

         }

         rawToast.show();
         // Kept so cancel can reach this toast after it has been displayed.
         this.toast = rawToast;
      }

      @Override
      public void cancel() {
         // An entry that was never shown has no toast to cancel.
         if (this.shown) {
            Toast shownToast = this.toast;
            if (shownToast != null) {
               shownToast.cancel();
            }
         }

      }

      /**
       * White 14 dp text on the shape_toast_bg drawable, at most 270 dp wide, with 14 dp side
       * padding and 10 dp top and bottom padding, converted to pixels by ScreenUtil.dip2px.
       */
      TextView createTextView(Context context, String text) {
         TextView textView = new TextView(context);
         textView.setText(text);
         textView.setTextColor(Color.WHITE);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
         textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_toast_bg));
         textView.setGravity(Gravity.BOTTOM);
         textView.setMaxWidth(ScreenUtil.dip2px(context, 270.0F));
         int horizontalPadding = ScreenUtil.dip2px(context, 14.0F);
         int verticalPadding = ScreenUtil.dip2px(context, 10.0F);
         textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
         return textView;
      }

      /**
       * When contextEnable is false, duration 0 (LENGTH_SHORT) gives 2000 + 300 = 2300 ms and any
       * other value gives 3500 + 300 = 3800 ms. When it is true, the 300 ms margin is left out.
       */
      @Override
      public int durationTime() {
         int time = 2000;
         if (this.contextEnable) {
            return this.duration != 0 ? 3500 : time;
         }
         if (this.duration != 0) {
            time = 3500;
         }

         time += 300;
         return time;
      }

      @Override
      public void show() {
         this.shown = true;
         this.showRawToast(Foundation.Companion.instance().getApp());
      }
   }

   /**
    * Wraps a Toast the caller built; show applies the same hook choices as RawToastHandler to that
    * toast before showing it.
    */
   public class ToastHandler implements ToastV3.IToastHandler {
      private Toast systemToast;
      private boolean shown = false;
      Toast toast;

      public ToastHandler(Toast toast) {
         this.toast = toast;
      }

      @Override
      public void cancel() {
         if (this.shown && this.systemToast != null) {
            this.systemToast.cancel();
         }

      }

      /**
       * LENGTH_SHORT maps to 2000 ms; any other value, such as LENGTH_LONG, maps to 3500 ms.
       */
      @Override
      public int durationTime() {
         int duration;
         // Unlike RawToastHandler, no extra 300 ms is added here.
         if (this.toast.getDuration() == Toast.LENGTH_SHORT) {
            duration = 2000;
         } else {
            duration = 3500;
         }

         return duration;
      }

      /**
       * Reads the message text from the view's android.R.id.message child, or from the view itself
       * if it is a TextView. Returns the trimmed text, or null when there is no view, no TextView
       * or no text.
       */
      public String getMsg() {
         View view = this.toast.getView();
         if (view != null) {
            TextView foundView = (TextView)view.findViewById(android.R.id.message);
            TextView messageView = foundView;
            if (foundView == null) {
               messageView = foundView;
               if (view instanceof TextView) {
                  messageView = (TextView)view;
               }
            }

            if (messageView != null && messageView.getText() != null) {
               return messageView.getText().toString().trim();
            }
         }

         return null;
      }

      @Override
      public void show() {
         this.shown = true;
         if (ToastV3.this.shouldHookSystemToast()) {
            ToastCompatUtil.hookTNHandler(this.toast);
            ToastCompatUtil.hook4_x(this.toast);
            ToastV3.log("ToastHandler toast show:" + this.toast);
         } else if (ToastCompatUtil.isHookServiceApi()) {
            if (ToastCompatUtil.hookService(this.toast)) {
               ToastCompatUtil.hookTNHandler(this.toast);
               ToastV3.log("ToastHandler sys toast show:" + this.toast);
            } else {
               ToastV3.log("ToastHandler failure hook toast :" + this.toast);
            }
         }

         this.toast.show();
         // Recorded only after show(), so cancel acts only on a toast this entry actually
         // displayed.
         this.systemToast = this.toast;
      }
   }
}
