/*
 * Adds a suppressed exception through Throwable.addSuppressed when the SDK level is 19 or above,
 * or unknown, and otherwise falls back to the base ThrowableSuppressor.
 */
package app.suppress;

import java.lang.reflect.Field;

import suppression.ThrowableSuppressor;

public class SuppressedExceptionReporter extends ThrowableSuppressor {
    // An unknown SDK level counts as supported.
    private final boolean isAtLeast(int apiLevel) {
        Integer version = SdkVersion.sdkInt;
        return version == null || apiLevel <= version;
    }

    @Override
    public void addSuppressed(Throwable target, Throwable suppressed) {
        if (this.isAtLeast(19)) {
            target.addSuppressed(suppressed);
        } else {
            super.addSuppressed(target, suppressed);
        }

    }

    private static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            new SdkVersion();
            Object value;
            Integer res;
            try {
                // Reflection reads Build.VERSION.SDK_INT once, when SdkVersion is first used, and
                // off Android the missing class gives null.
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Field field = versionClass.getField("SDK_INT");
                value = field.get(null);
                if (value instanceof Integer) {
                    res = (Integer) value;
                } else {
                    res = null;
                }
            } catch (Throwable e) {
                res = null;
            }

            // Zero, negative or unreadable values become null, which isAtLeast counts as
            // supported.
            sdkInt = res != null && (res > 0) ? res : null;
        }
    }
}
