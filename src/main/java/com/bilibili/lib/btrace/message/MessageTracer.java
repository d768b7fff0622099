/*
 * Watches main-looper messages for slow dispatches and samples the main thread's stack while one
 * runs long. launch hooks ActivityThread's mH, starts an "anr-monitor" HandlerThread, and
 * registers looperObserver with MainLooperMonitor. Each dispatchBegin moves targetTime to the
 * start plus DUMP_STACK_INTERVAL, and a self-reposting StacktraceTask on the background thread
 * captures stacks once that time has passed. An idle handler marks idle periods, which are
 * reported at the next message. The volatile flags are shared between the main thread and the
 * task's thread.
 */
package com.bilibili.lib.btrace.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bilibili.lib.btrace.BTrace;
import com.bilibili.lib.btrace.BaseTracer;

public final class MessageTracer extends BaseTracer {
    public static final MessageTracer INSTANCE = new MessageTracer();
    private volatile static long targetTime;
    private volatile static boolean idle;
    private volatile static boolean dumping;
    private static long DUMP_STACK_INTERVAL = 100L;
    private static Handler handler;
    private static StacktraceTask stacktraceTask;
    private static MessageRecorder recorder = new MessageRecorder();
    private static boolean isLaunching;

    public final static String TAG = "btrace-anr-monitor";

    private final static LooperObserver looperObserver = new LooperObserver() {
        @Override
        public void dispatchBegin(long time) {
            MessageTracer messageTracer = MessageTracer.INSTANCE;
            if (messageTracer.getStacktraceTask() == null) {
                messageTracer.setStacktraceTask(new StacktraceTask());
                messageTracer.getHandler().postDelayed(messageTracer.getStacktraceTask(), messageTracer.getDUMP_STACK_INTERVAL());
            }
            messageTracer.getStacktraceTask().setStartDumpTime(0);
            messageTracer.setTargetTime(time + messageTracer.getDUMP_STACK_INTERVAL());

            // A set idle flag means the queue went idle since the last message, so one idle period
            // is counted before the flag is cleared.
            if (messageTracer.getIdle()) {
                messageTracer.addIdle();
            }
            messageTracer.setIdle(false);
            messageTracer.setDumping(false);
            messageTracer.getRecorder().onMessageBegin();
        }

        @Override
        public void dispatchEnd(long startTime, long endTime) {
            MessageTracer messageTracer = MessageTracer.INSTANCE;
            // dumping is reset only at the next begin, so it tells whether the task sampled during
            // this message; the duration is narrowed to int milliseconds.
            if (messageTracer.getDumping()) {
                messageTracer.getRecorder().onDumpEnd((int) (endTime - startTime));
            }
            messageTracer.getRecorder().onMessageEnd(startTime, endTime);
        }
    };

    private MessageTracer() {}

    private final void addIdle() {
        recorder.addIdle();
    }

    public final long getDUMP_STACK_INTERVAL() {
        return DUMP_STACK_INTERVAL;
    }

    public final boolean getDumping() {
        return dumping;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean getIdle() {
        return idle;
    }

    public final MessageRecorder getRecorder() {
        return recorder;
    }

    public final StacktraceTask getStacktraceTask() {
        return stacktraceTask;
    }

    public final long getTargetTime() {
        return targetTime;
    }

    public final boolean isLaunching() {
        return isLaunching;
    }

    @Override
    public void onAlive() {
        super.onAlive();
        launch();
    }

    @Override
    public void onDead() {
        super.onDead();
        quit();
    }

    public final void launch() {
        DUMP_STACK_INTERVAL = BTrace.INSTANCE.getConfig().getMessageDumpInterval();
        isLaunching = true;
        ActivityHMsgHook.INSTANCE.hook();
        recorder.init();
        HandlerThread handlerThread = new HandlerThread("anr-monitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        MainLooperMonitor mainLooperMonitor = MainLooperMonitor.INSTANCE;
        mainLooperMonitor.start();
        mainLooperMonitor.registerObserver(looperObserver);
        // Returning true keeps the handler installed. It sits on the queue of the thread that
        // calls launch.
        Looper.myQueue().addIdleHandler(() -> {
            recorder.setLastIdleBegin(System.currentTimeMillis());
            idle = true;
            return true;
        });
    }

    public final void quit() {
        MainLooperMonitor.INSTANCE.unregisterObserver(looperObserver);
        isLaunching = false;
        if (handler != null) {
            // Posted rather than run here, so the looper quit and recorder shutdown happen on the
            // monitor thread after the tasks already queued there.
            handler.post(() -> {
                if (handler != null) {
                    Looper looper = handler.getLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
                recorder.quit();
            });
        }
        stacktraceTask = null;
    }

    public final void setDUMP_STACK_INTERVAL(long interval) {
        DUMP_STACK_INTERVAL = interval;
    }

    public final void setDumping(boolean dumping) {
        MessageTracer.dumping = dumping;
    }

    public final void setHandler(Handler handler) {
        MessageTracer.handler = handler;
    }

    public final void setIdle(boolean idle) {
        MessageTracer.idle = idle;
    }

    public final void setLaunching(boolean isLaunching) {
        MessageTracer.isLaunching = isLaunching;
    }

    public final void setRecorder(MessageRecorder recorder) {
        MessageTracer.recorder = recorder;
    }

    public final void setStacktraceTask(StacktraceTask stacktraceTask) {
        MessageTracer.stacktraceTask = stacktraceTask;
    }

    public final void setTargetTime(long targetTime) {
        MessageTracer.targetTime = targetTime;
    }

    public static final class StacktraceTask implements Runnable {
        private long startDumpTime;

        public final long getStartDumpTime() {
            return startDumpTime;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            MessageTracer messageTracer = MessageTracer.INSTANCE;
            // Continuing the 100 ms example with target 5100: a wake-up at 5040 reposts for 60 ms,
            // and from 5100 on the task samples every 100 ms for as long as the message runs.
            if (now >= messageTracer.getTargetTime()) {
                // dispatchBegin resets this to 0, so all samples of one long message share the
                // time of the first.
                if (startDumpTime == 0L) {
                    startDumpTime = System.currentTimeMillis();
                }
                // No stack is taken while idle, but dumping is still set.
                if (!messageTracer.getIdle()) {
                    messageTracer.getRecorder().handleDump(startDumpTime, System.currentTimeMillis(), Looper.getMainLooper().getThread().getStackTrace());
                }
                messageTracer.setDumping(true);
                messageTracer.getHandler().postDelayed(this, DUMP_STACK_INTERVAL);
            } else {
                messageTracer.getHandler().postDelayed(this, messageTracer.getTargetTime() - now);
            }
        }

        public final void setStartDumpTime(long startDumpTime) {
            this.startDumpTime = startDumpTime;
        }
    }
}
