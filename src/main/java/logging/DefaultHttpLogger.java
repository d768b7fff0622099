/*
 * Writes each message through OkHttp's Platform at INFO level, with no throwable attached.
 */
package logging;

import okhttp3.internal.platform.Platform;

/** Default sink of HttpLogInterceptor: OkHttp's platform log. */
public final class DefaultHttpLogger {
    private DefaultHttpLogger() {
    }

    public static void log(String message) {
        Platform.get().log(Platform.INFO, message, null);
    }
}
