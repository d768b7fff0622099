/*
 * Chooses which kind of thread pool a task goes to; ORIGIN and DEFAULT are the only options.
 */
package com.bilibili.droid.thread;

/** ORIGIN: a pool of its own; DEFAULT: tasks run on the shared core pools. */
public enum BThreadPoolType {
    ORIGIN, DEFAULT
}
