/*
 * Ids come from one AtomicLong, so concurrent takers never share an id. After two takeId calls
 * returning 0 and 1, nextId gives 2 and currentId gives 1; before any call currentId is -1.
 */
package app.log.daily;

import java.util.concurrent.atomic.AtomicLong;

/** Hands out the consecutive job ids (from 0) that the writer expects. */
public final class TimeSource {
    private final AtomicLong next = new AtomicLong();

    /** Takes the id for a new job. */
    public long takeId() {
        return next.getAndIncrement();
    }

    /** The id the next job will get. */
    public long nextId() {
        return next.get();
    }

    /** The last id handed out. */
    public long currentId() {
        return next.get() - 1;
    }
}
