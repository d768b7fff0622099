/*
 * Failure codes one to four in a class with a private constructor, so it serves only as a
 * namespace; Message turns a code into short English text.
 */
package com.bilibili.upos.videoupload;

/** Why an upload failed (UploadTaskInfo.getUploadError, UploadCallback.onFail). */
public final class UploadError {
    public static final int NO_NETWORK = 1;
    public static final int FILE_ERROR = 2;
    public static final int SERVER_ERROR = 3;
    public static final int NETWORK_ERROR = 4;

    private UploadError() {
    }

    public static final class Message {
        private Message() {
        }

        /**
         * 0 reads as no error and any unlisted code keeps its number, so 7 gives "error 7".
         */
        public static String toString(int code) {
            switch (code) {
                case 0: return "no error";
                case NO_NETWORK: return "no network";
                case FILE_ERROR: return "file missing or empty";
                case SERVER_ERROR: return "server error";
                case NETWORK_ERROR: return "network error";
                default: return "error " + code;
            }
        }
    }
}
