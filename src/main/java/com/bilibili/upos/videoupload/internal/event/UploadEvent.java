/*
 * Names the int event codes that tasks send; step events are offsets, 6 + step for done and 11 +
 * step for failed.
 */
package com.bilibili.upos.videoupload.internal.event;

/**
 * Events a task sends to its handler: 1 start, 2 pause, 3 resume, 4 cancel, 5 progress, 6 speed,
 * 7-10 step 1-4 done, 11 upload done, 12-15 step 1-4 failed.
 */
public final class UploadEvent {
    private UploadEvent() {
    }

    public static final class Message {
        private static final String[] NAMES = {"", "start", "pause", "resume", "cancel", "progress", "speed",
                "preupload done", "init done", "chunks done", "merge done", "upload done",
                "preupload failed", "init failed", "chunks failed", "merge failed", "event 16"};

        private Message() {
        }

        public static String toString(int code) {
            // Codes 1 to 16 get a name, so 9 gives "UploadEvent chunks done"; 0, negatives and
            // larger codes print as the number.
            return code > 0 && code < NAMES.length ? "UploadEvent " + NAMES[code] : "UploadEvent " + code;
        }
    }
}
