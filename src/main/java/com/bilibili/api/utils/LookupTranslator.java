package com.bilibili.api.utils;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;

/**
 * <p>Translates a value using a lookup table.</p>
 *
 */
public class LookupTranslator extends CharSequenceTranslator {

    private final HashMap<String, String> mappings = new HashMap<String, String>();
    private final HashSet<Character> firstChars = new HashSet<>();
    private final int minLength;
    private final int maxLength;

    /**
     * Define the lookup table to be used in translation
     *
     * @param lookup CharSequence[][] table of size [*][2]
     */
    public LookupTranslator(final CharSequence[]... lookup) {
        // With a null table, firstChars stays empty and translate always returns 0.
        int _minLength = Integer.MAX_VALUE;
        int _maxLength = 0;
        if (lookup != null) {
            for (final CharSequence[] seq : lookup) {
                // Keys must be non-empty. For a duplicate key the later row wins.
                this.mappings.put(seq[0].toString(), seq[1].toString());
                // Indexing first characters lets most positions be rejected with one set lookup.
                this.firstChars.add(seq[0].charAt(0));
                int sz = seq[0].length();
                if (sz < _minLength) {
                    _minLength = sz;
                }
                if (sz > _maxLength) {
                    _maxLength = sz;
                }
            }
        }
        this.minLength = _minLength;
        this.maxLength = _maxLength;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        if (!firstChars.contains(input.charAt(index))) {
            return 0;
        }
        // check if translation exists for the input at position index
        int max = maxLength;
        // Clamps the window so it never runs past the end of the input.
        if(index + max > input.length()) {
            max = input.length() - index;
        }
        // Longest match first. With keys "&amp;" (5) and "&quot;" (6), length 6 is tried before 5.
        for (int i = max; i >= minLength; --i) {
            final CharSequence subSeq = input.subSequence(index, index + i);
            final String result = this.mappings.get(subSeq.toString());
            if (result != null) {
                out.write(result);
                // Returns the number of input chars consumed.
                return i;
            }
        }
        return 0;
    }
}
