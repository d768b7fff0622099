/*
 * Assigns sequential integer IDs, starting at 1, to thread names and serializes them with the
 * process ID as JSON. getMockThreadId returns the existing ID for a name or allocates the next
 * one. generateFileContent writes each ID as a key with its name as the value. clear resets both
 * the map and the counter, so numbering restarts at 1.
 */
package com.bilibili.lib.btrace.file;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceFileMeta {

    public static final TraceFileMeta INSTANCE = new TraceFileMeta();

    private static final int processId = android.os.Process.myPid();
    private static AtomicInteger mockThreadId = new AtomicInteger(1);
    private static final HashMap<String, Integer> threadNameMap = new HashMap<>();

    private TraceFileMeta() {
    }

    public final void clear() {
        threadNameMap.clear();
        mockThreadId = new AtomicInteger(1);
    }

    public final String generateFileContent() {
        try {
            final JSONObject json = new JSONObject();
            json.put("process_id", processId);
            for (Map.Entry<String, Integer> entry : threadNameMap.entrySet()) {
                // IDs become string keys, for example
                // {"process_id":1234,"1":"main","2":"RenderThread"}.
                json.put(String.valueOf(entry.getValue()), entry.getKey());
            }
            return json.toString();
        } catch (JSONException e) {
            // sneakyThrow always throws, so the JSONException surfaces unchecked. The throw
            // keyword here only satisfies the compiler's return check.
            throw sneakyThrow(e);
        }
    }

    public final int getMockThreadId(String threadName) {
        Integer tid = threadNameMap.get(threadName);
        if (tid == null) {
            // The first unseen name gets 1 and the next gets 2. A repeated name reuses its stored
            // ID.
            tid = mockThreadId.getAndIncrement();
            threadNameMap.put(threadName, tid);
        }
        return tid;
    }

    /**
     * Rethrows a checked exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
