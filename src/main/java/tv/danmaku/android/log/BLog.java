/*
 * log checks the levels and formats each line with its time, pid, thread, level letter and tag.
 * write then copies the line into pooled 16 KB blocks under the BLog class lock. A block goes to
 * BlockCompressor when it fills, when the day changes, or when the flush scheduled at its creation
 * runs FLUSH_DELAY_MS later, and the compressor's jobs feed DayExpiredCache. initialize must run
 * before any file output: until then sSetting is null, flush does nothing and zipping throws.
 * Zipping flushes, then packs the day-named log files and any extra files into a zip in the cache
 * folder.
 */
package tv.danmaku.android.log;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.log.daily.BlockCompressor;
import app.log.daily.DayExpiredCache;
import app.log.daily.LogBlockJob;
import app.log.daily.TimeSource;
import app.logging.LogLevels;
import app.logging.Logger2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tv.danmaku.android.log.adapters.AndroidLogAdapter;
import tv.danmaku.android.log.cache.LogBuffer;
import tv.danmaku.android.log.cache.LogFilesKt;
import tv.danmaku.android.log.internal.BLogThreadFactory;

/**
 * The app's logger. Lines at or above the set level are gathered in blocks, deflated (raw deflate,
 * sync-flushed, so a file is one inflatable stream) and appended to filesDir/blog/&lt;yyyyMMdd&gt;-&lt;process&gt;.blog;
 * debuggable settings also print to logcat. Before initialize, lines go to logcat only.
 */
public final class BLog {
    /** zipping flags: the log files, the given extra files. */
    public static final int ZIP_LOG_FILES = 1;
    /**
     * The flags combine by OR: 17 (1 | 16) packs both the log files and the extra files.
     */
    public static final int ZIP_EXTRA_FILES = 16;
    /**
     * Each newly obtained block schedules one flush this far ahead, so a quiet logger still hands
     * on a partly filled block.
     */
    private static final long FLUSH_DELAY_MS = 2000;
    /**
     * Seven days is 604,800,000 ms. The cutoff day is compared as text with the first 8 characters
     * of each file name.
     */
    private static final long KEEP_DAYS = 7;
    /**
     * volatile and assigned last in initialize, so log, which reads it without the lock, never
     * sees a setting whose buffer, compressor or flusher is not yet built.
     */
    private static volatile LogSetting sSetting;
    private static Logger2 sLogcat = new AndroidLogAdapter(Log.INFO, "BLOG");
    private static TimeSource sIds;
    private static LogBuffer sBuffer;
    private static BlockCompressor sCompressor;
    private static DayExpiredCache sCache;
    private static ScheduledExecutorService sFlusher;
    /**
     * The block being filled, or null when the next line must obtain one. This field, sDay and
     * sNewDay are guarded by the BLog class lock that initialize, write and flush take.
     */
    private static LogBuffer.Block sBlock;
    /**
     * The day of the lines in sBlock. A line from another day submits the block first, so no block
     * mixes days.
     */
    private static String sDay;
    /**
     * Set on a day change and sent with the next submitted block only; submit clears it
     * afterwards.
     */
    private static String sNewDay;

    private BLog() {
    }

    /** A second call with the same log folder changes nothing; with another folder, later lines go there. */
    public static synchronized void initialize(LogSetting setting) {
        // A repeat call with a different folder first submits the pending block under the old day,
        // then clears sDay so the next line starts a fresh day.
        if (sSetting != null) {
            if (sSetting.logDir.equals(setting.logDir)) {
                return;
            }
            submit();
            sDay = null;
        }
        setting.logDir.mkdirs();
        // Log.ASSERT + 1 is 8, one above the highest Android priority, so a non-debuggable setting
        // gets a threshold that no standard level reaches.
        sLogcat = new AndroidLogAdapter(setting.debuggable ? Log.VERBOSE : Log.ASSERT + 1, setting.defaultTag);
        sIds = new TimeSource();
        sBuffer = new LogBuffer(16 * 1024);
        sCache = new DayExpiredCache(setting.context, sIds, setting.maxFileBytes, setting.logDir);
        sCompressor = new BlockCompressor(1, job -> {
            sCache.enqueue(job);
            return Unit.INSTANCE;
        });
        sFlusher = Executors.newSingleThreadScheduledExecutor(new BLogThreadFactory("flush"));
        // Log files older than KEEP_DAYS days go; the rest stay.
        String oldest = day(System.currentTimeMillis() - KEEP_DAYS * 86_400_000L);
        List<File> keep = new ArrayList<>();
        for (File f : listLogFiles(setting.logDir)) {
            // Names start with yyyyMMdd, so text order is day order. With a cutoff of day D, a
            // file named for D stays and one for the day before is deleted.
            if (f.getName().substring(0, 8).compareTo(oldest) >= 0) {
                keep.add(f);
            }
        }
        LogFilesKt.deleteExcept(setting.logDir, keep);
        sSetting = setting;
    }

    public static File getLogDir() {
        return sSetting == null ? null : sSetting.logDir;
    }

    public static void v(String tag, String msg) { log(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, String msg, Throwable tr) { log(Log.VERBOSE, tag, msg, tr); }

    public static void d(String tag, String msg) { log(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, String msg, Throwable tr) { log(Log.DEBUG, tag, msg, tr); }
    public static void d(String tag, Function0<?> msg) { log(Log.DEBUG, tag, null, msg); }
    public static void dfmt(String tag, String fmt, Object... args) { log(Log.DEBUG, tag, format(fmt, args), null); }

    public static void i(String tag, String msg) { log(Log.INFO, tag, msg, null); }
    public static void i(String tag, String msg, Throwable tr) { log(Log.INFO, tag, msg, tr); }

    public static void w(String msg) { log(Log.WARN, null, msg, null); }
    public static void w(String tag, String msg) { log(Log.WARN, tag, msg, null); }
    public static void w(String tag, String msg, Throwable tr) { log(Log.WARN, tag, msg, tr); }
    public static void w(String tag, Throwable tr) { log(Log.WARN, tag, null, tr); }
    public static void wfmt(String tag, String fmt, Object... args) { log(Log.WARN, tag, format(fmt, args), null); }

    public static void e(String msg) { log(Log.ERROR, null, msg, null); }
    public static void e(String tag, String msg) { log(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable tr) { log(Log.ERROR, tag, msg, tr); }
    public static void e(String tag, Throwable tr) { log(Log.ERROR, tag, null, tr); }
    public static void e(String tag, Throwable tr, Function0<?> msg) { log(Log.ERROR, tag, tr, msg); }
    public static void efmt(String tag, String fmt, Object... args) { log(Log.ERROR, tag, format(fmt, args), null); }

    public static void wtf(String tag, String msg) { log(Log.ASSERT, tag, msg, null); }

    public static void log(int priority, String tag, String msg) {
        log(priority, tag, msg, null);
    }

    public static void log(int priority, String tag, Throwable tr, Function0<?> msg) {
        LogSetting setting = sSetting;
        // This is computed before the supplier runs, so a message that neither the file nor logcat
        // would take is never built.
        boolean toFile = setting != null && priority >= setting.level && LogLevels.isLevelInRange(priority);
        if (!toFile && !sLogcat.isLoggable(priority, tag)) {
            return;
        }
        // String.valueOf turns a supplier's null result into the text "null"; only a null supplier
        // gives an empty message.
        log(priority, tag, msg == null ? null : String.valueOf(msg.invoke()), tr);
    }

    public static void log(int priority, String tag, String msg, Throwable tr) {
        LogSetting setting = sSetting;
        if (tag == null) {
            tag = setting == null ? "BLOG" : setting.defaultTag;
        }
        if (msg == null) {
            msg = "";
        }
        if (sLogcat.isLoggable(priority, tag)) {
            sLogcat.log(priority, tag, msg, tr);
        }
        // The logcat output above does not depend on the setting. File output needs initialize, a
        // priority at or above the setting's level, and a priority that LogLevels accepts.
        if (setting == null || priority < setting.level || !LogLevels.isLevelInRange(priority)) {
            return;
        }
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(64 + msg.length());
        // A new SimpleDateFormat is made per call because that class is not thread-safe and log
        // runs unlocked on any thread. For the level letter, priority 4 (INFO) gives index 4 − 2 =
        // 2, which is 'I', and anything above 7 is clamped to 'A'.
        sb.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now)))
                .append(' ').append(Process.myPid()).append(' ').append(Thread.currentThread().getName())
                .append(' ').append("VDIWEA".charAt(Math.min(priority, 7) - 2)).append('/').append(tag)
                .append(": ").append(msg).append('\n');
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            sb.append(sw).append('\n');
        }
        // The day comes from the same timestamp as the line's time, so a line logged just before
        // midnight is filed under that day.
        write(sb.toString().getBytes(StandardCharsets.UTF_8), day(now));
    }

    private static String format(String fmt, Object... args) {
        try {
            // Without args, fmt is returned as is, so a stray % is never parsed. A malformed
            // pattern also falls back to the raw fmt.
            return args == null || args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    private static synchronized void write(byte[] bytes, String day) {
        // A new day submits the old day's block before any byte of this line is copied, so the
        // first block of the day is the one that carries sNewDay.
        if (!day.equals(sDay)) {
            submit();
            sDay = day;
            sNewDay = day;
        }
        for (int off = 0; off < bytes.length; ) {
            if (sBlock == null) {
                sBlock = sBuffer.obtain();
                // flush submits whatever block is current when it runs, so every block is handed
                // on within about FLUSH_DELAY_MS of being obtained.
                sFlusher.schedule(BLog::flush, FLUSH_DELAY_MS, TimeUnit.MILLISECONDS);
            }
            // A line may span blocks. With 16,000 of 16,384 bytes used, a 1,000-byte line puts 384
            // bytes here, submits the full block, and puts the other 616 into a new one.
            off += sBlock.append(bytes, off);
            if (sBlock.isFull()) {
                submit();
            }
        }
    }

    /**
     * Every caller (initialize, write, flush) holds the BLog class lock, and that lock is what
     * guards sBlock and sNewDay here.
     */
    private static void submit() {
        LogBuffer.Block block = sBlock;
        if (block == null) {
            return;
        }
        // The field is cleared before compress so the next line obtains a new block. The job takes
        // this block's array and length, and sNewDay goes out with this block only.
        sBlock = null;
        sCompressor.compress(new LogBlockJob(sIds.takeId(), block, sNewDay, null, block.data, block.length));
        sNewDay = null;
    }

    /** Hands the lines gathered so far to the writer. */
    public static synchronized void flush() {
        if (sSetting != null) {
            submit();
        }
    }

    /** The log files, oldest day first. */
    public static File[] getLogFiles() {
        return listLogFiles(getLogDir());
    }

    private static File[] listLogFiles(File dir) {
        List<File> out = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            // File order compares paths as text, so names that start with yyyyMMdd sort oldest day
            // first. A null or unlistable folder gives an empty array.
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (LogFilesKt.isBlogFile(f)) {
                    out.add(f);
                }
            }
        }
        return out.toArray(new File[0]);
    }

    public static File zippingLogFiles(int flags, List<File> extraFiles) throws IOException {
        return zip(flags, null, extraFiles);
    }

    /** As zippingLogFiles, with only the log files of days up to date. */
    public static File zippingLogFilesByDate(int flags, Date date, List<File> extraFiles) throws IOException {
        return zip(flags, date == null ? null : day(date.getTime()), extraFiles);
    }

    private static File zip(int flags, String lastDay, List<File> extraFiles) throws IOException {
        LogSetting setting = sSetting;
        if (setting == null) {
            throw new IOException("BLog not initialized");
        }
        // The current block is handed on before the files are listed.
        flush();
        List<File> files = new ArrayList<>();
        if ((flags & ZIP_LOG_FILES) != 0) {
            for (File f : getLogFiles()) {
                // lastDay is inclusive: a file whose prefix equals it is kept and later days are
                // left out. A null date keeps every log file.
                if (lastDay == null || f.getName().substring(0, 8).compareTo(lastDay) <= 0) {
                    files.add(f);
                }
            }
        }
        if ((flags & ZIP_EXTRA_FILES) != 0 && extraFiles != null) {
            files.addAll(extraFiles);
        }
        // The zip is left in the cache folder for the caller to handle, and its name carries the
        // current time in milliseconds.
        File zipFile = new File(setting.context.getCacheDir(), "blog_" + System.currentTimeMillis() + ".zip");
        byte[] buf = new byte[8192];
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File f : files) {
                // Missing paths and paths that are not plain files are skipped, so a nonexistent
                // extra file simply does not appear.
                if (!f.isFile()) {
                    continue;
                }
                // Each entry takes the bare file name, and ZipOutputStream rejects a second entry
                // with the same name by throwing a ZipException.
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    for (int n; (n = in.read(buf)) > 0; ) zos.write(buf, 0, n);
                }
                zos.closeEntry();
            }
        }
        return zipFile;
    }
}
