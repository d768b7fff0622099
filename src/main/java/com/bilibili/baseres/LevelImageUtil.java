/*
 * Maps a user level number to an Android drawable resource id in three icon sets. The newer set
 * resolves ids from `com.bilibili.app.comm.baseres.R` and can return null. The large and normal
 * sets resolve ids from the imported `com.bilibili.lib.basecomponent.R` and never return null. All
 * three methods are stateless lookups on a single shared instance.
 */
package com.bilibili.baseres;

import com.bilibili.lib.basecomponent.R;

/**
 * Final class with a private constructor, so `INSTANCE` is the only object and callers reach the
 * lookups through it.
 */
public final class LevelImageUtil {
    public static final LevelImageUtil INSTANCE = new LevelImageUtil();

    private LevelImageUtil() {
    }

    /**
     * @param lv    0 to 6
     * @param small 等级为 6 时是否使用 ic_lv6s_new
     * @return 新版等级图标，没有对应等级时为 null
     */
    public final Integer getLevelImageNew(int lv, boolean small) {
        // A boxed `Integer` rather than `int` is used so that an unsupported level can be reported
        // as null instead of a fallback icon.
        Integer asInteger;
        if (lv == 0) {
            asInteger = com.bilibili.app.comm.baseres.R.drawable.ic_lv0_new;
        } else if (lv == 1) {
            asInteger = com.bilibili.app.comm.baseres.R.drawable.ic_lv1_new;
        } else if (lv == 2) {
            asInteger = com.bilibili.app.comm.baseres.R.drawable.ic_lv2_new;
        } else if (lv == 3) {
            asInteger = com.bilibili.app.comm.baseres.R.drawable.ic_lv3_new;
        } else if (lv == 4) {
            asInteger = com.bilibili.app.comm.baseres.R.drawable.ic_lv4_new;
        } else if (lv == 5) {
            asInteger = com.bilibili.app.comm.baseres.R.drawable.ic_lv5_new;
        } else if (lv != 6) {
            asInteger = null;
        } else {
            // Only level 6 has a size variant: `small == true` returns `ic_lv6s_new`, otherwise
            // `ic_lv6_new`, while levels 0 to 5 ignore the flag.
            asInteger = small ? com.bilibili.app.comm.baseres.R.drawable.ic_lv6s_new
                    : com.bilibili.app.comm.baseres.R.drawable.ic_lv6_new;
        }
        return asInteger;
    }


    /**
     * @param level 0 to 9
     * @return 大的等级图标，其他等级时为 lv0
     */
    public final int getLevelImageLarge(int level) {
        int i;
        // There is no explicit `case 0`: level 0 reaches the default, so 0 and any out-of-range
        // value behave the same, e.g. `getLevelImageLarge(12)` or `getLevelImageLarge(-3)` returns
        // `ic_lv0_large`.
        switch (level) {
            case 1:
                i = R.drawable.ic_lv1_large;
                break;
            case 2:
                i = R.drawable.ic_lv2_large;
                break;
            case 3:
                i = R.drawable.ic_lv3_large;
                break;
            case 4:
                i = R.drawable.ic_lv4_large;
                break;
            case 5:
                i = R.drawable.ic_lv5_large;
                break;
            case 6:
                i = R.drawable.ic_lv6_large;
                break;
            case 7:
                i = R.drawable.ic_lv7_large;
                break;
            case 8:
                i = R.drawable.ic_lv8_large;
                break;
            case 9:
                i = R.drawable.ic_lv9_large;
                break;
            default:
                i = R.drawable.ic_lv0_large;
                break;
        }

        return i;
    }

    /**
     * @param level 0 to 9
     * @return 小的等级图标，其他等级时为 lv0
     */
    public final int getLevelImageNormal(int level) {
        int i;
        // Same switch as `getLevelImageLarge` but with the normal-size drawables: level 0,
        // negatives and values above 9 all resolve to `ic_lv0`.
        switch (level) {
            case 1:
                i = R.drawable.ic_lv1;
                break;
            case 2:
                i = R.drawable.ic_lv2;
                break;
            case 3:
                i = R.drawable.ic_lv3;
                break;
            case 4:
                i = R.drawable.ic_lv4;
                break;
            case 5:
                i = R.drawable.ic_lv5;
                break;
            case 6:
                i = R.drawable.ic_lv6;
                break;
            case 7:
                i = R.drawable.ic_lv7;
                break;
            case 8:
                i = R.drawable.ic_lv8;
                break;
            case 9:
                i = R.drawable.ic_lv9;
                break;
            default:
                i = R.drawable.ic_lv0;
                break;
        }

        return i;
    }

}
