package com.bilibili.pangu.madoka.section;

public final class SectionUtils {

    public static final SectionUtils INSTANCE = new SectionUtils();

    /**
     * Euclid's algorithm; a zero i2 throws ArithmeticException.
     */
    public final int GCD(int i, int i2) {
        int i3 = i % i2;
        return i3 != 0 ? GCD(i2, i3) : i2;
    }

    private SectionUtils() {
    }

    /**
     * Example: LCM(4, 6) = 24 / 2 = 12.
     */
    public final int LCM(int i, int i2) {
        return (i * i2) / GCD(i, i2);
    }
}
