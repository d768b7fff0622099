/*
 * Reports process memory and thread usage for debugging. memUsage reads total PSS, native heap
 * size and JVM total memory into a three-slot array in whole megabytes, indexed by the TOTAL_PSS,
 * NATIVE_HEAP_SIZE and JVM_TOTAL_MEMORY constants. The public dumpMemInfo overloads log the
 * Fragment or Activity involved and then reach a private check that, only when DEBUG is set, shows
 * a toast once total PSS exceeds 300 MB. Once activityLifecycleCallbacks is registered with an
 * Application, it keeps activitySet in step with live activities, and runningActivities lists that
 * set.
 */
package com.bilibili.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bilibili.droid.ProcessUtils;
import com.bilibili.droid.ToastHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemToastUtil {
    /**
     * These values index the array from memUsage, so they must stay 0, 1 and 2 and match
     * MemoryType.
     */
    public static final int TOTAL_PSS = 0;
    public static final int NATIVE_HEAP_SIZE = 1;
    public static final int JVM_TOTAL_MEMORY = 2;

    /**
     * 是否开启内存监控，默认只开启了总量的关联Toast
     */
    public static boolean DEBUG = false;
    public static boolean AUTO_CLEAN = false;

    //用于记录所有生存的Activity，但如果忘记注册生命周期回调则不会在此列表
    public static final Set<String> activitySet = Collections.synchronizedSet(new HashSet<String>());

    public static void dumpMemInfo(Fragment iFragment) {
        if (iFragment != null) {
            StringBuilder sb = StringBuilderUtil.getThreadLocalStringBuilder();
            sb.append("Fragment: ");
            sb.append(iFragment.getClass().getSimpleName());
            FragmentActivity activity = iFragment.getActivity();
            if (activity != null) {
                sb.append(" in Activity: ");
                sb.append(activity.getClass().getSimpleName());
            } else {
                sb.append(" in no Activity??? ");
            }
            Log.e("mem", sb.toString());
            // getContext yields a Context, so this resolves to the private Context overload, which
            // does nothing unless DEBUG is true.
            dumpMemInfo(iFragment.getContext());
        }
    }

    public static String[] dumpThreadInfo() {
        Thread[] threads = ProcessUtils.getAllThreads();
        String[] result = new String[2];
        // Slot 0 holds the thread count as text and slot 1 the full log line, so callers can show
        // the count alone, as the toast does.
        result[0] = threads.length + "";
        StringBuilder sb = StringBuilderUtil.getThreadLocalStringBuilder();
        sb.append("Threads: count=");
        sb.append(result[0]);
        sb.append("  :");
        for (Thread thread : threads) {
            sb.append(thread.getName());
            sb.append("; ");
        }
        result[1] = sb.toString();
        return result;
    }

    public static void dumpMemInfo(Activity iactivity) {
        if (iactivity != null) {
            Log.d("mem", "Activity: " + iactivity.getClass().getSimpleName());
            // Passes the base context rather than the Activity itself to the private overload.
            dumpMemInfo(iactivity.getBaseContext());
        }
    }

    public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Keys each entry by the activity's toString, so an entry is removed only if the
            // activity yields the same string when destroyed.
            activitySet.add(activity.toString());
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            String key = activity.toString();
            if (activitySet.contains(key)) {
                activitySet.remove(key);
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private static void dumpMemInfo(final Context context) {
        // Returns at once unless DEBUG is true, so no memory or thread query runs otherwise.
        if (!DEBUG) {
            return;
        }
        // Any failure while measuring or showing the toast is swallowed, so this debug probe
        // cannot crash its caller.
        try {
            float totalMemory = memUsage()[TOTAL_PSS];
            String[] threadInfo = dumpThreadInfo();
            // The toast fires only above 300 MB of total PSS; for example, 412 MB and 57 threads
            // show "totalMemory 412.0M, totalThreads：57".
            if (totalMemory > 300/*300M*/) {
                ToastHelper.showToastShort(context, "totalMemory "
                        + totalMemory + "M, totalThreads："
                        + threadInfo[0]);
            }
        } catch (Exception e) {
        }
    }

    //返回的是M内存
    public static float totalPss() {
        return totalPss(TOTAL_PSS);
    }

    public static float totalPss(@MemoryType int type) {
        // Each call takes a fresh sample of all three figures; type must be one of the MemoryType
        // values, or the array index is out of range.
        return memUsage()[type];
    }

    @IntDef(value = {
            TOTAL_PSS,
            NATIVE_HEAP_SIZE,
            JVM_TOTAL_MEMORY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemoryType {

    }

    //返回的是M内存
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static float[] memUsage() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        float[] result = new float[3];
        // getTotalPss reports kilobytes, so shifting right by 10 divides by 1024 and truncates;
        // for example, 524800 KB becomes 512 MB.
        result[TOTAL_PSS] = (memoryInfo.getTotalPss() >> 10);
        // The native heap size and totalMemory are in bytes, so a shift of 20 divides by 1,048,576
        // and truncates to whole megabytes.
        result[NATIVE_HEAP_SIZE] = (Debug.getNativeHeapSize() >> 20);

        Runtime rt = Runtime.getRuntime();
        long totalLong = rt.totalMemory();
        result[JVM_TOTAL_MEMORY] = totalLong >> 20;
        return result;
    }


    public static String runningTasks(Context context) {
        String runningActivitys = "";
        // Returns an empty string while the app is in the background; otherwise it joins up to 30
        // tasks from getRunningTasks, each followed by a semicolon.
        if (BiliContext.isForeground()) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(30);
            StringBuilder runningTasksBuffer = StringBuilderUtil.getThreadLocalStringBuilder();
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                runningTasksBuffer.append(runningTaskInfo.toString());
                runningTasksBuffer.append(";");
            }
            runningActivitys = runningTasksBuffer.toString();
        }
        return runningActivitys;
    }

    public static String runningActivities() {
        StringBuilder builder = StringBuilderUtil.getThreadLocalStringBuilder();
        // Entries come out in hash-set order, not in the order the activities were created.
        for (String activityString : activitySet) {
            builder.append(activityString);
            builder.append(";");
        }
        return builder.toString();
    }
}
