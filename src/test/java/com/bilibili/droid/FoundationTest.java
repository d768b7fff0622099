/*
 * Checks several foundation helpers under Robolectric: the logger's level filter, its compressed
 * log files and their zip export, the process-name helpers, the shared handler threads, and a
 * thread pool executor's shutdownNow. The logging test reads the first log file back through
 * inflate, which decodes raw deflate data. It polls until the expected line appears. Each test
 * sets up what it needs itself.
 */
package com.bilibili.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.bilibili.droid.thread.BThreadPool;
import com.bilibili.droid.thread.BThreadPoolExecutor;
import com.bilibili.droid.thread.HandlerThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tv.danmaku.android.log.BLog;
import tv.danmaku.android.log.LogSetting;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

    @Test
    public void logLineAtOrAboveLevelReachesItsFileAndTheZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // INFO is the threshold, so the i call below must be kept and the d call, which is below
        // INFO, must be dropped.
        BLog.initialize(new LogSetting.Builder(app).setLevel(Log.INFO).build());
        BLog.i("FoundationTest", "signed in as 42");
        BLog.d("FoundationTest", "below the level");
        BLog.flush();
        String text = "";
        // Polls at most 100 times with 50 ms sleeps, about five seconds, and stops once the info
        // line is found; text stays empty while no log file exists.
        for (int i = 0; i < 100 && !text.contains("signed in as 42"); i++) {
            Thread.sleep(50);
            File[] files = BLog.getLogFiles();
            // Only the first log file is read, and its bytes are decoded as raw deflate before
            // searching.
            if (files.length > 0) text = inflate(Files.readAllBytes(files[0].toPath()));
        }
        assertTrue(text, text.contains("I/FoundationTest: signed in as 42"));
        assertFalse(text.contains("below the level"));
        File extra = new File(app.getCacheDir(), "crash.txt");
        Files.write(extra.toPath(), "crash".getBytes(StandardCharsets.UTF_8));
        List<String> names = new ArrayList<>();
        // The list comparison below needs the zip to hold the log file first and the extra file
        // after it, each under its bare file name.
        try (ZipFile zip = new ZipFile(BLog.zippingLogFiles(17, Collections.singletonList(extra)))) {
            for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
        }
        assertEquals(Arrays.asList(BLog.getLogFiles()[0].getName(), "crash.txt"), names);
    }

    private static String inflate(byte[] data) throws Exception {
        // Passing true makes the Inflater expect raw deflate data, with no zlib header or
        // checksum.
        Inflater inflater = new Inflater(true);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks until inflate returns 0, meaning it produced no more output.
        for (int n; (n = inflater.inflate(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void processUtilsNamesTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the app runs in one process whose name is the package name.
        assertEquals(app.getPackageName(), ProcessUtils.myProcName(app));
        assertTrue(ProcessUtils.isMainProcess());
    }

    @Test
    public void handlerThreadsRunPostedWork() throws Exception {
        AtomicReference<String> ranOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The test expects handler 1 to run the task on the thread named bili-background; the
        // latch waits up to five seconds for it.
        HandlerThreads.post(1, () -> {
            ranOn.set(Thread.currentThread().getName());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("bili-background", ranOn.get());
        boolean[] ranNow = {false};
        // No wait follows, so the assertion holds only if runOn(0, ...) has run the task by the
        // time it returns on this thread.
        HandlerThreads.runOn(0, () -> ranNow[0] = true);
        assertTrue(ranNow[0]);
    }

    @Test
    public void shutdownNowStopsTheTasksOfARiskyHighPriorityExecutor() throws Exception {
        // The executor named risky-test is created after an init call that names risky-test and
        // before the call that passes null there; shutdownNow must still interrupt its running
        // task.
        BThreadPool.init("", "", "", "risky-test", null);
        BThreadPoolExecutor executor = new BThreadPoolExecutor("risky-test").highPriority(true);
        BThreadPool.init("", "", "", null, null);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        executor.execute(() -> {
            started.countDown();
            try {
                // Sleeps far longer than the five-second wait below, so the latch can only be
                // counted down by an interruption.
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        executor.shutdownNow();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
    }
}
