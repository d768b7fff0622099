package com.bilibili.api.utils;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>AggregateTranslator tries a list of <code>CharSequenceTranslator</code>s one by one
 * until one of them succeeds by returning a non-zero value.</p>
 *
 */
public class AggregateTranslator extends CharSequenceTranslator {

    private final CharSequenceTranslator[] translators;

    /**
     * Specify the translators to be used at creation time.
     *
     * @param translators CharSequenceTranslator array to aggregate
     */
    public AggregateTranslator(final CharSequenceTranslator... translators) {
        // The translators are kept as passed through ArrayUtils.clone and are then tried in that
        // order.
        this.translators = ArrayUtils.clone(translators);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        // Order matters: the first translator that consumes input at this index wins, and later
        // ones are not tried there.
        for (final CharSequenceTranslator translator : translators) {
            final int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        // Zero means no translator consumed anything at this index.
        return 0;
    }
}
