/*
 * Serves wall-clock milliseconds since the Unix epoch through one shared Clock instance; the
 * private constructor blocks other instances.
 */
package time;

public class SystemClock2 implements com.facebook.common.time.Clock {
    private static final SystemClock2 instance = new SystemClock2();

    private SystemClock2() {}

    public static SystemClock2 getInstance() {
        return instance;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
