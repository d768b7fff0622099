package com.bilibili.pangu.madoka.section;

/**
 * Integer GCD and LCM helpers exposed through a singleton.
 */
public final class SectionUtils {

    public static final SectionUtils INSTANCE = new SectionUtils();

    /**
     * Euclid's algorithm; a zero b throws ArithmeticException.
     */
    public final int GCD(int a, int b) {
        // For GCD(12, 18) the remainders run 12, 6, 0, giving 6.
        int remainder = a % b;
        return remainder != 0 ? GCD(b, remainder) : b;
    }

    private SectionUtils() {
    }

    public final int LCM(int a, int b) {
        // For LCM(4, 6) this computes 24 / 2, giving 12.
        return (a * b) / GCD(a, b);
    }
}
