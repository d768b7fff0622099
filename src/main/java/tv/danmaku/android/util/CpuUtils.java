package tv.danmaku.android.util;

import android.content.Context;
import android.os.Build;

/**
 * What the device's CPU can run.
 */
public final class CpuUtils {
    private CpuUtils() {
    }

    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0].startsWith("x86");
    }

    /** True when the CPU is an ARM one, which the native decoders are built for. */
    public static boolean checkCpu(Context context) {
        return !isX86();
    }
}
