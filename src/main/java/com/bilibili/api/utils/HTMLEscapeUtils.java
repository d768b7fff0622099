/*
 * Decodes six HTML entities: quote, apostrophe, non-breaking space, ampersand, less-than and
 * greater-than. A second variant writes the quote as backslash-quote for use inside JSON string
 * text. Both entry points return null, '&'-free and over-1M-character input as is. Otherwise they
 * run a shared LookupTranslator into a per-thread reusable StringBuilderWriter, and fall back to
 * the original string on any exception.
 */
package com.bilibili.api.utils;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

import tv.danmaku.android.log.BLog;

import java.util.Locale;

public class HTMLEscapeUtils {

  /**
   * 1,048,576 characters; longer inputs skip decoding.
   */
  private static final int TOO_LARGE_STRING = 1 << 20;// 1M

  /**
   * Builds a 12-row entity-to-text table. Rows 0-5 hold upper-case names ("&QUOT;") and rows 6-11
   * lower-case ones, so both decode; mixed case such as "&Quot;" does not. "&nbsp;" becomes a
   * plain space.
   */
  private static String[][] BASIC_UNESCAPE() {
    String[][] map = {{"\"", "&quot;"}, {"'", "&apos;"}, {" ", "&nbsp;"}, {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"},};
    // Twice as many rows as the source map, each flipped to entity-then-text order as
    // LookupTranslator takes key then value.
    final String[][] reverse = new String[map.length << 1][map[0].length];
    for (int i = 0; i < map.length; ++i) {
      // Locale.ENGLISH keeps the upper-casing the same whatever the device locale.
      reverse[i][0] = map[i][1].toUpperCase(Locale.ENGLISH);
      reverse[i][1] = map[i][0];
    }
    for (int i = 0; i < map.length; ++i) {
      reverse[i + map.length][1] = map[i][0];
      reverse[i + map.length][0] = map[i][1];
    }
    return reverse;
  }

  private static final CharSequenceTranslator UNESCAPE_HTML = new LookupTranslator(BASIC_UNESCAPE());

  // json 中：引号转义成 \"，其它保持一致
  private static String[][] BASIC_UNESCAPE_FOR_JSON() {
    // Example: "&quot;hi&quot;" becomes \"hi\", two characters for each entity.
    String[][] map = {{"\\\"", "&quot;"}, {"'", "&apos;"}, {" ", "&nbsp;"}, {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"},};

    final String[][] reverse = new String[map.length << 1][map[0].length];
    for (int i = 0; i < map.length; ++i) {
      reverse[i][0] = map[i][1].toUpperCase(Locale.ENGLISH);
      reverse[i][1] = map[i][0];
    }
    for (int i = 0; i < map.length; ++i) {
      reverse[i + map.length][1] = map[i][0];
      reverse[i + map.length][0] = map[i][1];
    }
    return reverse;
  }

  private static final CharSequenceTranslator UNESCAPE_HTML_IN_JSON = new LookupTranslator(BASIC_UNESCAPE_FOR_JSON());

  /**
   * One writer per thread, so concurrent calls never share a builder; 1024 is only the starting
   * capacity.
   */
  private static ThreadLocal<StringBuilderWriter> sLocalWriter = new ThreadLocal<StringBuilderWriter>() {
    @Override
    protected StringBuilderWriter initialValue() {
      return new StringBuilderWriter(new StringBuilder(1024));
    }
  };

  private static StringBuilderWriter getStringBuilderWriter(String in) {
    final StringBuilderWriter result = sLocalWriter.get();
    // Every replacement is shorter than its entity, so output never exceeds the input length and
    // this capacity avoids regrowth.
    result.getBuilder().ensureCapacity(in.length());
    return result;
  }

  public static String unescapeHtml(String input) {
    if (input == null) {
      return null;
    }
    // Every key starts with '&', so such input has nothing to replace.
    if (input.indexOf('&') < 0) {
      return input;
    }

    final int length = input.length();
    if (length > TOO_LARGE_STRING) {
      BLog.wfmt("HTMLEscape", "too large string: %d, skip!", length);
      return input;
    }
    try {
      final StringBuilderWriter writer = getStringBuilderWriter(input);
      UNESCAPE_HTML.translate(input, writer);
      final StringBuilder builder = writer.getBuilder();
      try {
        return builder.toString();
      } finally {
        // Clears the thread's builder after its text is copied out, so the next call on this
        // thread starts from an empty buffer.
        builder.setLength(0);
      }
    } catch (Exception e) {
      return input;
    }
  }

  /**
   * Same steps as unescapeHtml, only with the JSON table.
   */
  public static String unescapeHtml4InJsonString(String input) {
    if (input == null) {
      return null;
    }
    if (input.indexOf('&') < 0) {
      return input;
    }
    final int length = input.length();
    if (length > TOO_LARGE_STRING) {
      BLog.wfmt("HTMLEscape", "too large string: %d, skip!", length);
      return input;
    }
    try {
      final StringBuilderWriter writer = getStringBuilderWriter(input);
      UNESCAPE_HTML_IN_JSON.translate(input, writer);
      final StringBuilder builder = writer.getBuilder();
      try {
        return builder.toString();
      } finally {
        builder.setLength(0);
      }
    } catch (Exception e) {
      return input;
    }
  }
}
