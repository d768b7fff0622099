/*
 * Turns counts and durations into display strings. Counts are scaled to ten-thousand or
 * hundred-million units, shown either as localized unit words from string resources or as the
 * letters W and K, and zero or negative input returns a placeholder. Durations in seconds or
 * milliseconds become clock-style or Chinese-labelled text, and arabic2Chinese spells an int in
 * Chinese numerals. Most count overloads end in format(long, String), which holds the rounding
 * rules.
 */
package com.bilibili.base.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bilibili.base.BiliContext;
import com.bilibili.base.R;
import com.bilibili.droid.StringFormatter;

import java.util.Locale;

public class NumberFormat {
    public static final int HUNDRED_MILLION = 100000000;
    public static final int HUNDRED_THOUSAND = 100000;
    public static final int MILLION = 1000000;
    public static final String NAN = "-";
    public static final int ONE_HOUR = 3600;
    public static final int ONE_MINUTE = 60;
    public static final int TEN_HOURS = 36000;
    public static final int TEN_THOUSAND = 10000;
    public static final int THOUSAND = 1000;
    public static final String ZERO = "0";
    private static final String[] CHINESE_NUM_ARRAY = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Indexes 1 to 3 give the place inside a four-digit group, and indexes 4, 8 and 12 give the
     * group units appended after each group.
     */
    private static final String[] UNIT_ARRAY = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    /**
     * Both unit words are read once, during class initialisation, from the application's string
     * resources.
     */
    private static final String UNIT_TEN_THOUSAND = BiliContext.application().getString(R.string.player_number_unit_ten_thousand);
    private static final String UNIT_AHUNDRED_MILLION = BiliContext.application().getString(R.string.player_number_unit_a_hundred_million);

    /**
     * Example 10050: digit 1 at position 4 gives "一" and then the group unit "万". The zeros at
     * positions 3 and 2 add nothing, and digit 5 at position 1 is preceded by one "零" and followed
     * by "十". The last zero adds nothing, giving "一万零五十". A negative num puts '-' first, which
     * Integer.valueOf rejects with NumberFormatException.
     */
    public static String arabic2Chinese(int num) {
        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        if (len > UNIT_ARRAY.length) {
            return "-";
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            int charInt = Integer.valueOf(val[index] + "").intValue();
            boolean isZero = charInt == 0;
            // pos counts places from the right, starting at 0 for the units digit.
            int pos = (len - 1) - index;
            String charUnit = UNIT_ARRAY[pos % 4];
            if (isZero) {
                // consecutive zeros collapse into a single one, written before the next non-zero digit
                if (len == 1) {
                    builder.append(CHINESE_NUM_ARRAY[charInt]);
                }
            } else {
                if (index > 0 && '0' == val[index - 1]) {
                    builder.append(CHINESE_NUM_ARRAY[0]);
                }
                // "十" rather than "一十" for numbers 10..19
                if (len != 2 || index != 0 || charInt != 1) {
                    builder.append(CHINESE_NUM_ARRAY[charInt]);
                }
                builder.append(charUnit);
            }
            int start = Math.max(0, index - 3);
            // At positions 4, 8 and 12 the group unit is added only when the up-to-four digits
            // ending here are not all zero. For 100000000 the leading 1 gets "亿", while the "0000"
            // group ending at position 4 gets no "万", giving "一亿".
            if (pos > 0 && pos % 4 == 0 && Integer.parseInt(new String(val, start, index + 1 - start)) != 0) {
                builder.append(UNIT_ARRAY[pos]);
            }
        }
        // Keeps the lone "零" that 0 produces while dropping a trailing one for any other number.
        if (builder.toString().endsWith(CHINESE_NUM_ARRAY[0]) && num != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static String format(String action) {
        return format(action, "-");
    }

    /**
     * The letters W (ten thousand) and K (thousand) mark the scale, with one decimal rounded by
     * %.1f: 12345 gives "1.2W" and 1500 gives "1.5K".
     */
    public static String formatByEng(int inputValue, String nan) {
        if (inputValue >= 10000) {
            return StringFormatter.format(Locale.US, "%.1f%s", Float.valueOf(inputValue / 10000.0f), "W");
        }
        if (inputValue >= 1000) {
            return StringFormatter.format(Locale.US, "%.1f%s", Float.valueOf(inputValue / 1000.0f), "K");
        }
        return inputValue > 0 ? String.valueOf(inputValue) : nan;
    }

    public static String formatDanmakuCount(long count) {
        return format(count, "0") + "弹幕";
    }

    @Deprecated
    public static String formatLong(long action, String nan) {
        if (action >= 10000) {
            // One decimal is always kept here, unlike in format(long, String), so 12000 gives
            // "1.2" plus the ten-thousand unit.
            return StringFormatter.format(Locale.CHINA, "%.1f" + UNIT_TEN_THOUSAND, Float.valueOf(((float) action) / 10000.0f));
        }
        return action > 0 ? String.valueOf(action) : nan;
    }

    public static String formatOnePoint(double duration) {
        return String.format("%.1f", Double.valueOf(duration));
    }

    /**
     * Takes seconds. Minutes are unpadded, so 65 gives "1:05" and 3725 gives "1:02:05".
     */
    public static String formatPegasusPlayTime(long time) {
        int hour = (int) (time / 3600);
        int min = (int) ((time % 3600) / 60);
        int sec = (int) (time % 60);
        if (time < 3600) {
            return String.format(Locale.US, "%d:%02d", Integer.valueOf(min), Integer.valueOf(sec));
        }
        return String.format(Locale.US, "%d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec));
    }

    public static String formatPlayCount(long size) {
        return format(size, "0") + "观看";
    }

    public static String formatPlayTime(long time) {
        return formatPlayTime(time, false);
    }

    /**
     * Takes milliseconds and drops leading fields that are zero: 3725000 gives "1时2分5秒" and 65000
     * gives "1分5秒".
     */
    @SuppressLint({"long2int"})
    public static String formatPlayTimeForRead(long ms) {
        long time = ms / 1000;
        int hr = (int) (time / 3600);
        int min = (int) ((time % 3600) / 60);
        int sec = (int) (time % 60);
        if (hr > 0) {
            return String.format(Locale.CHINA, "%d时%d分%d秒", Integer.valueOf(hr), Integer.valueOf(min), Integer.valueOf(sec));
        } else if (min > 0) {
            return String.format(Locale.CHINA, "%d分%d秒", Integer.valueOf(min), Integer.valueOf(sec));
        } else {
            // sec is negative only for negative input, which then yields an empty string.
            if (sec < 0) {
                return "";
            }
            return String.format(Locale.CHINA, "%d秒", Integer.valueOf(sec));
        }
    }

    public static String formatSponsor(int count, String nan) {
        if (count >= 10000) {
            return StringFormatter.format(Locale.CHINA, "一万名外");
        }
        return count > 0 ? String.valueOf(count) : nan;
    }

    public static String formatStr(int action) {
        // From a million up, the ten-thousands are truncated and grouped with commas, so 12345678
        // gives "1,234W". Below that, one decimal is kept, so 15000 gives "1.5W".
        if (action >= 1000000) {
            return StringFormatter.format(Locale.CHINA, "%,dW", Integer.valueOf(action / 10000));
        }
        if (action >= 10000) {
            return StringFormatter.format(Locale.CHINA, "%.1fW", Float.valueOf(action / 10000.0f));
        }
        return action > 0 ? String.valueOf(action) : "0";
    }

    @Deprecated
    public static String formatTimeWithHour(long time) {
        return formatTimeWithHour(time, false);
    }

    public static String formatTitle(long action) {
        return formatTitle(action, "-");
    }

    /**
     * Keeps one decimal in ten-thousands with grouping, so 123456789 gives "12,345.7万", and groups
     * smaller counts, so 1234 gives "1,234".
     */
    public static String formatWithComma(long action, String nan) {
        if (action >= 10000) {
            return StringFormatter.format(Locale.CHINA, "%,.1f万", Double.valueOf(action / 10000.0d));
        }
        return action > 0 ? StringFormatter.format(Locale.CHINA, "%,d", Long.valueOf(action)) : nan;
    }

    public static String formatWithInter(int action) {
        if (action >= 10000) {
            return StringFormatter.format(Locale.CHINA, "%dW", Integer.valueOf(action / 10000));
        }
        return action > 0 ? StringFormatter.format(Locale.CHINA, "%d", Integer.valueOf(action)) : "0";
    }

    /**
     * Example: 123000000 is 1.23 hundred-million with fraction 0.23, so one decimal is kept,
     * giving "1.2" plus the unit. 199000000 has fraction 0.99, so "%.0f" rounds it to "2". The
     * default locale decides the decimal separator.
     */
    public static String format(long count, String nan) {
        if (count >= 100000000) {
            float inputValue = ((float) count) / 1.0E8f;
            double fraction = inputValue % 1.0f;
            // drop the decimal when it would round to a whole number
            if (fraction >= 0.95d || fraction <= 0.049d) {
                return StringFormatter.format(Locale.getDefault(), "%.0f" + UNIT_AHUNDRED_MILLION, Float.valueOf(inputValue));
            }
            return StringFormatter.format(Locale.getDefault(), "%.1f" + UNIT_AHUNDRED_MILLION, Float.valueOf(inputValue));
        } else if (count >= 99999500) {
            return "1" + UNIT_AHUNDRED_MILLION;
        } else {
            if (count >= 10000) {
                float inputValue2 = ((float) count) / 10000.0f;
                double fraction2 = inputValue2 % 1.0f;
                // 10400 has fraction 0.04 and prints "1" plus the ten-thousand unit, while 15000
                // prints "1.5".
                if (fraction2 >= 0.95d || fraction2 <= 0.049d) {
                    return StringFormatter.format(Locale.getDefault(), "%.0f" + UNIT_TEN_THOUSAND, Float.valueOf(inputValue2));
                }
                return StringFormatter.format(Locale.getDefault(), "%.1f" + UNIT_TEN_THOUSAND, Float.valueOf(inputValue2));
            }
            return count > 0 ? String.valueOf(count) : nan;
        }
    }

    public static String formatPlayTime(long time, boolean isAutoPhoneCorFormat) {
        return formatPlayTime(time, isAutoPhoneCorFormat, true);
    }

    /**
     * Takes milliseconds. forceFormat keeps the hour field even when it is zero, so 65000 gives
     * "01:05" normally and "00:01:05" when forced.
     */
    @Deprecated
    public static String formatTimeWithHour(long time, boolean forceFormat) {
        long duration = time / 1000;
        long sec = duration % 60;
        long min = (duration / 60) % 60;
        long hour = duration / 3600;
        if (hour > 0 || forceFormat) {
            return String.format(Locale.US, "%02d:%02d:%02d", Long.valueOf(hour), Long.valueOf(min), Long.valueOf(sec));
        }
        return String.format(Locale.US, "%02d:%02d", Long.valueOf(min), Long.valueOf(sec));
    }

    public static String formatTitle(long action, String nan) {
        if (action >= 10000) {
            return StringFormatter.format(Locale.CHINA, "%dW", Long.valueOf(action / TEN_THOUSAND));
        }
        return action > 0 ? String.valueOf(action) : nan;
    }

    /**
     * Takes milliseconds. Under an hour it gives mm:ss, or 00:mm:ss when isAutoPhoneCorFormat is
     * set. From one to ten hours, is3dight chooses "01:02:05" over "1:02:05", and from ten hours
     * up the hour prints at full width. Negative input takes the under-an-hour branch.
     */
    @SuppressLint({"long2int"})
    public static String formatPlayTime(long ms, boolean isAutoPhoneCorFormat, boolean is3dight) {
        long duration = ms / 1000;
        int hour = (int) (duration / 3600);
        int min = (int) ((duration % 3600) / 60);
        int sec = (int) (duration % 60);
        if (duration < 3600) {
            if (isAutoPhoneCorFormat) {
                return String.format(Locale.US, "%02d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec));
            }
            return String.format(Locale.US, "%02d:%02d", Integer.valueOf(min), Integer.valueOf(sec));
        } else if (duration >= 3600 && duration < 36000) {
            if (is3dight) {
                return String.format(Locale.US, "%02d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec));
            }
            return String.format(Locale.US, "%01d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec));
        } else if (duration >= 36000) {
            return String.format(Locale.US, "%d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec));
        } else {
            return "";
        }
    }

    public static String format(int number) {
        return format((long) number, "-");
    }

    public static String format(int number, String defaultValue) {
        return format((long) number, defaultValue);
    }

    public static String format(long number) {
        return format(number, "-");
    }

    /**
     * Null or empty text returns nan, as does text that Long.valueOf cannot parse (decimals,
     * letters, out-of-range values). Parsed numbers follow format(long, String).
     */
    public static String format(String action, String nan) {
        if (TextUtils.isEmpty(action)) {
            return nan;
        }
        try {
            return format(Long.valueOf(action).longValue(), nan);
        } catch (NumberFormatException e) {
            return nan;
        }
    }
}
