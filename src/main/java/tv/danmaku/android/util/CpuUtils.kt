/*
 * Reads CPU facts: the first supported ABI mapped onto CpuAbi, and the chip and processor names
 * from /proc/cpuinfo. cpuInfo returns the trimmed value of the first line with a matching key, or
 * "" when no line matches or the file cannot be read.
 */
package tv.danmaku.android.util

import android.content.Context
import android.os.Build
import java.io.File

enum class CpuAbi { ARM64_V8A, ARMEABI_V7A, ARMEABI, X86_64, X86, MIPS, UNKNOWN }

/** The device's primary ABI. */
fun getCpuAbi(): CpuAbi {
    val abi = Build.SUPPORTED_ABIS?.firstOrNull() ?: return CpuAbi.UNKNOWN
    // A match ignores case and tries the enum name both with hyphens in place of underscores and
    // as is, so "arm64-v8a" gives ARM64_V8A and "x86_64" gives X86_64.
    return CpuAbi.values().firstOrNull { it.name.replace('_', '-').equals(abi, true) || it.name.equals(abi, true) } ?: CpuAbi.UNKNOWN
}

private fun cpuInfo(vararg keys: String): String = try {
    File("/proc/cpuinfo").readLines().firstNotNullOfOrNull { line ->
        val i = line.indexOf(':')
        // The key is the trimmed text before the first colon, so a line with no colon, or one that
        // starts with a colon, is skipped.
        if (i > 0 && keys.any { line.substring(0, i).trim() == it }) line.substring(i + 1).trim() else null
    } ?: ""
} catch (e: Exception) {
    ""
}

/** The chip's name ("Hardware" in /proc/cpuinfo, else the board platform), or "". */
fun getCpuName(): String = cpuInfo("Hardware").ifEmpty { Build.HARDWARE ?: "" }

/** The processor's model ("Processor" or "model name" in /proc/cpuinfo), or "". */
fun getCpuProcessor(): String = cpuInfo("Processor", "model name")

object CpuUtils {
    @JvmStatic
    fun isX86(context: Context?): Boolean = getCpuAbi().let { it == CpuAbi.X86 || it == CpuAbi.X86_64 }

    /** True on the ARM devices the native decoders are built for. */
    @JvmStatic
    fun checkCpu(context: Context?): Boolean = getCpuAbi().name.startsWith("ARM")
}
