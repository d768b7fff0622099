/*
 * Uses the calling thread's ThreadLocalRandom, so calls share no lock.
 */
package com.bilibili.commons;

import java.util.concurrent.ThreadLocalRandom;

/** Only what Apache Commons Lang's RandomUtils lacks. */
public final class RandomUtils {
    private RandomUtils() {
    }

    /** A random int in [0, bound). */
    public static int getRandomInt(int bound) {
        // Bound must be positive, otherwise nextInt throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(bound);
    }
}
