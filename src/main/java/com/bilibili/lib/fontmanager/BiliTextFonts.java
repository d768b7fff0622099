/*
 * Holds a fixed catalogue of BiliTextFont presets, each built once when an instance is constructed
 * and returned unchanged by plain getters. Presets form groups keyed by a base first argument from
 * 22 down to 10. Each group has a regular and a bold variant, where the bold one differs only in
 * the second argument being true, plus cozy variants with larger third and fourth arguments. Every
 * variant also has large and xlarge tiers with a bigger first argument. The fourth argument is
 * converted from dp to pixels through the application's display density while the fields
 * initialize, so an instance can only be built once FoundationAlias can supply the application.
 * Several presets are reachable through two getters that return the very same object.
 */
package com.bilibili.lib.fontmanager;

import com.bilibili.lib.foundation.FoundationAlias;

/**
 * @Title: 字体规范
 */
public final class BiliTextFonts {

    /**
     * Converts dp to whole pixels by multiplying by the density of the application from
     * FoundationAlias.getFapp(). The int cast truncates rather than rounds: 2.74 dp at density 3.0
     * gives 8.22 and becomes 8, and at density 2.75 gives 7.535 and becomes 7. It reads no fields,
     * so calling it from field initializers works whatever order the fields are declared in.
     */
    private int dpToPx(float dp) {
        return (int) (dp * FoundationAlias.getFapp().getResources().getDisplayMetrics().density);
    }

    /**
     * Base tier of the 22 group, with Large and XLarge raising the first argument by 3 and 6 (25,
     * 28) and adjusting the other numbers. Each initializer runs once per instance, in declaration
     * order, during construction, so the pixel value stays fixed at the density seen at that
     * moment.
     */
    private final BiliTextFont t22 = new BiliTextFont(22, false, 1.19f, dpToPx(2.74f));
    private final BiliTextFont t22Large = new BiliTextFont(25, false, 1.19f, dpToPx(3f));
    private final BiliTextFont t22XLarge = new BiliTextFont(28, false, 1.18f, dpToPx(3.26f));

    /**
     * Bold counterparts of the three fields above, with identical arguments except the second,
     * which is true.
     */
    private final BiliTextFont t22b = new BiliTextFont(22, true, 1.19f, dpToPx(2.74f));
    private final BiliTextFont t22bLarge = new BiliTextFont(25, true, 1.19f, dpToPx(3f));
    private final BiliTextFont t22bXLarge = new BiliTextFont(28, true, 1.18f, dpToPx(3.26f));

    /**
     * Cozy tier of 22: same first argument as t22 but a larger third (1.31 against 1.19) and
     * fourth argument (4.24 dp against 2.74 dp). The pair shrinks slightly in the larger tiers
     * (1.25 and 1.24).
     */
    private final BiliTextFont t22Cozy = new BiliTextFont(22, false, 1.31f, dpToPx(4.24f));
    private final BiliTextFont t22CozyLarge = new BiliTextFont(25, false, 1.25f, dpToPx(4f));
    private final BiliTextFont t22CozyXLarge = new BiliTextFont(28, false, 1.24f, dpToPx(4.26f));

    /**
     * Bold version of the t22Cozy fields with the same numbers; each of the three is exposed
     * twice, through getHugTitle* and through getT22b_cozy*.
     */
    private final BiliTextFont hugTitle = new BiliTextFont(22, true, 1.31f, dpToPx(4.24f));
    private final BiliTextFont hugTitleLarge = new BiliTextFont(25, true, 1.25f, dpToPx(4f));
    private final BiliTextFont hugTitleXLarge = new BiliTextFont(28, true, 1.24f, dpToPx(4.26f));

    /**
     * The 18 group steps by 3 then 5 (18, 21, 23) instead of 3 and 6, so tier offsets are not
     * uniform across groups and must be read per field.
     */
    private final BiliTextFont t18 = new BiliTextFont(18, false, 1.18f, dpToPx(2.06f));
    private final BiliTextFont t18Large = new BiliTextFont(21, false, 1.17f, dpToPx(2.32f));
    private final BiliTextFont t18XLarge = new BiliTextFont(23, false, 1.18f, dpToPx(2.66f));

    private final BiliTextFont t18b = new BiliTextFont(18, true, 1.18f, dpToPx(2.06f));
    private final BiliTextFont t18bLarge = new BiliTextFont(21, true, 1.17f, dpToPx(2.32f));
    private final BiliTextFont t18bXLarge = new BiliTextFont(23, true, 1.18f, dpToPx(2.66f));

    /**
     * Non-bold cozy 18 tier; its bold counterpart is the h1 fields declared further down, returned
     * by both getT18b_cozy* and getH1*.
     */
    private final BiliTextFont t18Cozy = new BiliTextFont(18, false, 1.37f, dpToPx(4.06f));
    private final BiliTextFont t18CozyLarge = new BiliTextFont(21, false, 1.29f, dpToPx(3.82f));
    private final BiliTextFont t18CozyXLarge = new BiliTextFont(23, false, 1.29f, dpToPx(4.16f));

    /**
     * Like every getter here it hands back the stored field itself, so all callers of one getter
     * share a single BiliTextFont object.
     */
    public final BiliTextFont getT22() {
        return t22;
    }

    public final BiliTextFont getT22_large() {
        return t22Large;
    }

    public final BiliTextFont getT22_xlarge() {
        return t22XLarge;
    }

    public final BiliTextFont getT22b() {
        return t22b;
    }

    public final BiliTextFont getT22b_large() {
        return t22bLarge;
    }

    public final BiliTextFont getT22b_xlarge() {
        return t22bXLarge;
    }

    public final BiliTextFont getT22_cozy() {
        return t22Cozy;
    }

    public final BiliTextFont getT22_cozy_large() {
        return t22CozyLarge;
    }

    public final BiliTextFont getT22_cozy_xlarge() {
        return t22CozyXLarge;
    }

    /**
     * @return hug title
     */
    public final BiliTextFont getT22b_cozy() {
        // Returns the same object as getHugTitle, so code using either name sees identical presets
        // and identity comparison treats them as equal.
        return hugTitle;
    }

    /**
     * @return hug title large
     */
    public final BiliTextFont getT22b_cozy_large() {
        return hugTitleLarge;
    }

    /**
     * @return hug title xlarge
     */
    public final BiliTextFont getT22b_cozy_xlarge() {
        return hugTitleXLarge;
    }

    /**
     * Alias of getT22b_cozy; the Large and XLarge getters below pair up with getT22b_cozy_large
     * and getT22b_cozy_xlarge in the same way.
     */
    public final BiliTextFont getHugTitle() {
        return hugTitle;
    }

    public final BiliTextFont getHugTitleLarge() {
        return hugTitleLarge;
    }

    public final BiliTextFont getHugTitleXLarge() {
        return hugTitleXLarge;
    }


    public final BiliTextFont getT18() {
        return t18;
    }

    public final BiliTextFont getT18_large() {
        return t18Large;
    }

    public final BiliTextFont getT18_xlarge() {
        return t18XLarge;
    }

    public final BiliTextFont getT18b() {
        return t18b;
    }

    public final BiliTextFont getT18b_large() {
        return t18bLarge;
    }

    public final BiliTextFont getT18b_xlarge() {
        return t18bXLarge;
    }

    public final BiliTextFont getT18_cozy() {
        return t18Cozy;
    }

    public final BiliTextFont getT18_cozy_large() {
        return t18CozyLarge;
    }

    public final BiliTextFont getT18_cozy_xlarge() {
        return t18CozyXLarge;
    }

    /**
     * @return h1
     */
    public final BiliTextFont getT18b_cozy() {
        // h1 is declared after this getter, but all instance field initializers run during
        // construction, before any caller can reach this method, so the later declaration is
        // harmless.
        return h1;
    }

    /**
     * @return h1 large
     */
    public final BiliTextFont getT18b_cozy_large() {
        return h1Large;
    }

    /**
     * @return h1 xlarge
     */
    public final BiliTextFont getT18b_cozy_xlarge() {
        return h1XLarge;
    }

    /**
     * Same object as getT18b_cozy; likewise getH1Large and getH1XLarge match the cozy large and
     * xlarge getters.
     */
    public final BiliTextFont getH1() {
        return h1;
    }

    public final BiliTextFont getH1Large() {
        return h1Large;
    }

    public final BiliTextFont getH1XLarge() {
        return h1XLarge;
    }


    /**
     * Bold cozy 18 tier: the same arguments as t18Cozy except the second.
     */
    private final BiliTextFont h1 = new BiliTextFont(18, true, 1.37f, dpToPx(4.06f));
    private final BiliTextFont h1Large = new BiliTextFont(21, true, 1.29f, dpToPx(3.82f));
    private final BiliTextFont h1XLarge = new BiliTextFont(23, true, 1.29f, dpToPx(4.16f));

    /**
     * The 17 group steps by 3 then 5 (17, 20, 22). t17XLarge carries exactly the arguments of t22
     * (22, false, 1.19, 2.74 dp) yet is a separate object, so identity comparison between them is
     * false.
     */
    private final BiliTextFont t17 = new BiliTextFont(17, false, 1.2f, dpToPx(2.14f));
    private final BiliTextFont t17Large = new BiliTextFont(20, false, 1.19f, dpToPx(2.4f));
    private final BiliTextFont t17XLarge = new BiliTextFont(22, false, 1.19f, dpToPx(2.74f));

    private final BiliTextFont t17b = new BiliTextFont(17, true, 1.2f, dpToPx(2.14f));
    private final BiliTextFont t17bLarge = new BiliTextFont(20, true, 1.19f, dpToPx(2.4f));
    private final BiliTextFont t17bXLarge = new BiliTextFont(22, true, 1.19f, dpToPx(2.74f));

    public final BiliTextFont getT17() {
        return t17;
    }

    public final BiliTextFont getT17_large() {
        return t17Large;
    }

    public final BiliTextFont getT17_xlarge() {
        return t17XLarge;
    }

    public final BiliTextFont getT17b() {
        return t17b;
    }

    public final BiliTextFont getT17b_large() {
        return t17bLarge;
    }

    public final BiliTextFont getT17b_xlarge() {
        return t17bXLarge;
    }


    /**
     * @return body1
     */
    public final BiliTextFont getT17_cozy() {
        // Returns body1, the same object as getBody1.
        return body1;
    }

    /**
     * @return body1 large
     */
    public final BiliTextFont getT17_cozy_large() {
        return body1Large;
    }

    /**
     * @return body1 xlarge
     */
    public final BiliTextFont getT17_cozy_xlarge() {
        return body1XLarge;
    }

    public final BiliTextFont getBody1() {
        return body1;
    }

    public final BiliTextFont getBody1Large() {
        return body1Large;
    }

    public final BiliTextFont getBody1XLarge() {
        return body1XLarge;
    }

    /**
     * Non-bold cozy 17 tier stored under the name body1. Its third argument is 1.35 against 1.2
     * for t17, and its fourth is 3.64 dp against 2.14 dp.
     */
    private final BiliTextFont body1 = new BiliTextFont(17, false, 1.35f, dpToPx(3.64f));
    private final BiliTextFont body1Large = new BiliTextFont(20, false, 1.31f, dpToPx(3.9f));
    private final BiliTextFont body1XLarge = new BiliTextFont(22, false, 1.31f, dpToPx(4.24f));

    /**
     * Bold counterparts of the body1 fields; unlike several other bold presets they have only the
     * getT17b_cozy* getters.
     */
    private final BiliTextFont t17bCozy = new BiliTextFont(17, true, 1.35f, dpToPx(3.64f));
    private final BiliTextFont t17bCozyLarge = new BiliTextFont(20, true, 1.31f, dpToPx(3.9f));
    private final BiliTextFont t17bCozyXLarge = new BiliTextFont(22, true, 1.31f, dpToPx(4.24f));

    public final BiliTextFont getT17b_cozy() {
        return t17bCozy;
    }

    public final BiliTextFont getT17b_cozy_large() {
        return t17bCozyLarge;
    }

    public final BiliTextFont getT17b_cozy_xlarge() {
        return t17bCozyXLarge;
    }

    /**
     * The 16 group steps by 2 then 5 (16, 18, 21). t16Large repeats t18's arguments and t16XLarge
     * repeats t18Large's, as separate objects.
     */
    private final BiliTextFont t16 = new BiliTextFont(16, false, 1.17f, dpToPx(1.72f));
    private final BiliTextFont t16Large = new BiliTextFont(18, false, 1.18f, dpToPx(2.06f));
    private final BiliTextFont t16XLarge = new BiliTextFont(21, false, 1.17f, dpToPx(2.32f));

    /**
     * Bold 16 tier stored as h2, returned by both getT16b* and getH2*, so there is no field named
     * t16b.
     */
    private final BiliTextFont h2 = new BiliTextFont(16, true, 1.17f, dpToPx(1.72f));
    private final BiliTextFont h2Large = new BiliTextFont(18, true, 1.18f, dpToPx(2.06f));
    private final BiliTextFont h2XLarge = new BiliTextFont(21, true, 1.17f, dpToPx(2.32f));

    /**
     * Cozy 16 tier. Its large and xlarge entries reuse the arguments of t18Cozy and t18CozyLarge
     * (18, 1.37, 4.06 and 21, 1.29, 3.82).
     */
    private final BiliTextFont t16Cozy = new BiliTextFont(16, false, 1.38f, dpToPx(3.72f));
    private final BiliTextFont t16CozyLarge = new BiliTextFont(18, false, 1.37f, dpToPx(4.06f));
    private final BiliTextFont t16CozyXLarge = new BiliTextFont(21, false, 1.29f, dpToPx(3.82f));

    private final BiliTextFont t16bCozy = new BiliTextFont(16, true, 1.38f, dpToPx(3.72f));
    private final BiliTextFont t16bCozyLarge = new BiliTextFont(18, true, 1.37f, dpToPx(4.06f));
    private final BiliTextFont t16bCozyXLarge = new BiliTextFont(21, true, 1.29f, dpToPx(3.82f));

    public final BiliTextFont getT16() {
        return t16;
    }

    public final BiliTextFont getT16_large() {
        return t16Large;
    }

    public final BiliTextFont getT16_xlarge() {
        return t16XLarge;
    }

    /**
     * Returns h2, so getT16b and getH2 share one object; the large and xlarge pairs below behave
     * the same way.
     */
    public final BiliTextFont getT16b() {
        return h2;
    }

    public final BiliTextFont getT16b_large() {
        return h2Large;
    }

    public final BiliTextFont getT16b_xlarge() {
        return h2XLarge;
    }

    public final BiliTextFont getH2() {
        return h2;
    }

    public final BiliTextFont getH2Large() {
        return h2Large;
    }

    public final BiliTextFont getH2XLarge() {
        return h2XLarge;
    }

    public final BiliTextFont getT16_cozy() {
        return t16Cozy;
    }

    public final BiliTextFont getT16_cozy_large() {
        return t16CozyLarge;
    }

    public final BiliTextFont getT16_cozy_xlarge() {
        return t16CozyXLarge;
    }

    public final BiliTextFont getT16b_cozy() {
        return t16bCozy;
    }

    public final BiliTextFont getT16b_cozy_large() {
        return t16bCozyLarge;
    }

    public final BiliTextFont getT16b_cozy_xlarge() {
        return t16bCozyXLarge;
    }

    /**
     * The 15 group steps by 2 then 4 (15, 17, 19). t15Large repeats t17's arguments, while 19
     * appears as a first argument only in this group's xlarge tiers.
     */
    private final BiliTextFont t15 = new BiliTextFont(15, false, 1.19f, dpToPx(1.8f));
    private final BiliTextFont t15Large = new BiliTextFont(17, false, 1.2f, dpToPx(2.14f));
    private final BiliTextFont t15XLarge = new BiliTextFont(19, false, 1.2f, dpToPx(2.48f));

    private final BiliTextFont t15b = new BiliTextFont(15, true, 1.19f, dpToPx(1.8f));
    private final BiliTextFont t15bLarge = new BiliTextFont(17, true, 1.2f, dpToPx(2.14f));
    private final BiliTextFont t15bXLarge = new BiliTextFont(19, true, 1.2f, dpToPx(2.48f));

    public final BiliTextFont getT15() {
        return t15;
    }

    public final BiliTextFont getT15_large() {
        return t15Large;
    }

    public final BiliTextFont getT15_xlarge() {
        return t15XLarge;
    }

    public final BiliTextFont getT15b() {
        return t15b;
    }

    public final BiliTextFont getT15b_large() {
        return t15bLarge;
    }

    public final BiliTextFont getT15b_xlarge() {
        return t15bXLarge;
    }

    /**
     * Cozy 15: the third argument falls as the tier grows (1.41, 1.35, 1.34). t15CozyLarge repeats
     * the body1 arguments.
     */
    private final BiliTextFont t15Cozy = new BiliTextFont(15, false, 1.41f, dpToPx(3.8f));
    private final BiliTextFont t15CozyLarge = new BiliTextFont(17, false, 1.35f, dpToPx(3.64f));
    private final BiliTextFont t15CozyXLarge = new BiliTextFont(19, false, 1.34f, dpToPx(3.98f));

    private final BiliTextFont t15bCozy = new BiliTextFont(15, true, 1.41f, dpToPx(3.8f));
    private final BiliTextFont t15bCozyLarge = new BiliTextFont(17, true, 1.35f, dpToPx(3.64f));
    private final BiliTextFont t15bCozyXLarge = new BiliTextFont(19, true, 1.34f, dpToPx(3.98f));

    public final BiliTextFont getT15_cozy() {
        return t15Cozy;
    }

    public final BiliTextFont getT15_cozy_large() {
        return t15CozyLarge;
    }

    public final BiliTextFont getT15_cozy_xlarge() {
        return t15CozyXLarge;
    }

    public final BiliTextFont getT15b_cozy() {
        return t15bCozy;
    }

    public final BiliTextFont getT15b_cozy_large() {
        return t15bCozyLarge;
    }

    public final BiliTextFont getT15b_cozy_xlarge() {
        return t15bCozyXLarge;
    }

    /**
     * The 14 group steps by 2 then 4 (14, 16, 18); its large and xlarge tiers repeat the arguments
     * of t16 and t18.
     */
    private final BiliTextFont t14 = new BiliTextFont(14, false, 1.21f, dpToPx(1.88f));
    private final BiliTextFont t14Large = new BiliTextFont(16, false, 1.17f, dpToPx(1.72f));
    private final BiliTextFont t14XLarge = new BiliTextFont(18, false, 1.18f, dpToPx(2.06f));

    /**
     * Bold 14 tier stored as h3, returned by both getT14b* and getH3*.
     */
    private final BiliTextFont h3 = new BiliTextFont(14, true, 1.21f, dpToPx(1.88f));
    private final BiliTextFont h3Large = new BiliTextFont(16, true, 1.17f, dpToPx(1.72f));
    private final BiliTextFont h3XLarge = new BiliTextFont(18, true, 1.18f, dpToPx(2.06f));

    public final BiliTextFont getT14() {
        return t14;
    }

    public final BiliTextFont getT14_large() {
        return t14Large;
    }

    public final BiliTextFont getT14_xlarge() {
        return t14XLarge;
    }

    /**
     * Returns h3, the same object getH3 returns.
     */
    public final BiliTextFont getT14b() {
        return h3;
    }

    public final BiliTextFont getT14b_large() {
        return h3Large;
    }

    public final BiliTextFont getT14b_xlarge() {
        return h3XLarge;
    }

    public final BiliTextFont getH3() {
        return h3;
    }

    public final BiliTextFont getH3Large() {
        return h3Large;
    }

    public final BiliTextFont getH3XLarge() {
        return h3XLarge;
    }

    /**
     * @return body2
     */
    public final BiliTextFont getT14_cozy() {
        // Returns body2, the same object as getBody2.
        return body2;
    }

    /**
     * @return body2 large
     */
    public final BiliTextFont getT14_cozy_large() {
        return body2Large;
    }

    /**
     * @return body2 xlarge
     */
    public final BiliTextFont getT14_cozy_xlarge() {
        return body2XLarge;
    }

    public final BiliTextFont getBody2() {
        return body2;
    }

    public final BiliTextFont getBody2Large() {
        return body2Large;
    }

    public final BiliTextFont getBody2XLarge() {
        return body2XLarge;
    }

    /**
     * Non-bold cozy 14 tier stored under the name body2. Its large and xlarge tiers repeat the
     * arguments of t16Cozy (16, 1.38, 3.72) and t18Cozy (18, 1.37, 4.06).
     */
    private final BiliTextFont body2 = new BiliTextFont(14, false, 1.45f, dpToPx(3.88f));
    private final BiliTextFont body2Large = new BiliTextFont(16, false, 1.38f, dpToPx(3.72f));
    private final BiliTextFont body2XLarge = new BiliTextFont(18, false, 1.37f, dpToPx(4.06f));

    /**
     * Bold counterparts of the body2 fields, reachable only through the getT14b_cozy* getters.
     */
    private final BiliTextFont t14bCozy = new BiliTextFont(14, true, 1.45f, dpToPx(3.88f));
    private final BiliTextFont t14bCozyLarge = new BiliTextFont(16, true, 1.38f, dpToPx(3.72f));
    private final BiliTextFont t14bCozyXLarge = new BiliTextFont(18, true, 1.37f, dpToPx(4.06f));

    public final BiliTextFont getT14b_cozy() {
        return t14bCozy;
    }

    public final BiliTextFont getT14b_cozy_large() {
        return t14bCozyLarge;
    }

    public final BiliTextFont getT14b_cozy_xlarge() {
        return t14bCozyXLarge;
    }

    /**
     * The 13 group steps by 2 then 4 (13, 15, 17); large and xlarge repeat the arguments of t15
     * and t17.
     */
    private final BiliTextFont t13 = new BiliTextFont(13, false, 1.17f, dpToPx(1.46f));
    private final BiliTextFont t13Large = new BiliTextFont(15, false, 1.19f, dpToPx(1.8f));
    private final BiliTextFont t13XLarge = new BiliTextFont(17, false, 1.2f, dpToPx(2.14f));

    private final BiliTextFont t13b = new BiliTextFont(13, true, 1.17f, dpToPx(1.46f));
    private final BiliTextFont t13bLarge = new BiliTextFont(15, true, 1.19f, dpToPx(1.8f));
    private final BiliTextFont t13bXLarge = new BiliTextFont(17, true, 1.2f, dpToPx(2.14f));

    public final BiliTextFont getT13() {
        return t13;
    }

    public final BiliTextFont getT13_large() {
        return t13Large;
    }

    public final BiliTextFont getT13_xlarge() {
        return t13XLarge;
    }

    public final BiliTextFont getT13b() {
        return t13b;
    }

    public final BiliTextFont getT13b_large() {
        return t13bLarge;
    }

    public final BiliTextFont getT13b_xlarge() {
        return t13bXLarge;
    }

    /**
     * Cozy 13 tier: large repeats t15Cozy's arguments and xlarge repeats body1's.
     */
    private final BiliTextFont t13Cozy = new BiliTextFont(13, false, 1.43f, dpToPx(3.46f));
    private final BiliTextFont t13CozyLarge = new BiliTextFont(15, false, 1.41f, dpToPx(3.8f));
    private final BiliTextFont t13CozyXLarge = new BiliTextFont(17, false, 1.35f, dpToPx(3.64f));

    private final BiliTextFont t13bCozy = new BiliTextFont(13, true, 1.43f, dpToPx(3.46f));
    private final BiliTextFont t13bCozyLarge = new BiliTextFont(15, true, 1.41f, dpToPx(3.8f));
    private final BiliTextFont t13bCozyXLarge = new BiliTextFont(17, true, 1.35f, dpToPx(3.64f));

    public final BiliTextFont getT13_cozy() {
        return t13Cozy;
    }

    public final BiliTextFont getT13_cozy_large() {
        return t13CozyLarge;
    }

    public final BiliTextFont getT13_cozy_xlarge() {
        return t13CozyXLarge;
    }

    public final BiliTextFont getT13b_cozy() {
        return t13bCozy;
    }

    public final BiliTextFont getT13b_cozy_large() {
        return t13bCozyLarge;
    }

    public final BiliTextFont getT13b_cozy_xlarge() {
        return t13bCozyXLarge;
    }

    /**
     * Non-bold 12 tier stored under the name description, reached through both getT12* and
     * getDescription*; there is no field named t12. Large and xlarge repeat t14 and t16.
     */
    private final BiliTextFont description = new BiliTextFont(12, false, 1.2f, dpToPx(1.54f));
    private final BiliTextFont descriptionLarge = new BiliTextFont(14, false, 1.21f, dpToPx(1.88f));
    private final BiliTextFont descriptionXLarge = new BiliTextFont(16, false, 1.17f, dpToPx(1.72f));

    /**
     * Bold 12 tier, with only the getT12b* getters.
     */
    private final BiliTextFont t12b = new BiliTextFont(12, true, 1.2f, dpToPx(1.54f));
    private final BiliTextFont t12bLarge = new BiliTextFont(14, true, 1.21f, dpToPx(1.88f));
    private final BiliTextFont t12bXLarge = new BiliTextFont(16, true, 1.17f, dpToPx(1.72f));

    /**
     * @return description
     */
    public final BiliTextFont getT12() {
        // Returns the same object as getDescription.
        return description;
    }

    /**
     * @return description large
     */
    public final BiliTextFont getT12_large() {
        return descriptionLarge;
    }

    /**
     * @return description xlarge
     */
    public final BiliTextFont getT12_xlarge() {
        return descriptionXLarge;
    }

    public final BiliTextFont getDescription() {
        return description;
    }

    public final BiliTextFont getDescriptionLarge() {
        return descriptionLarge;
    }

    public final BiliTextFont getDescriptionXLarge() {
        return descriptionXLarge;
    }

    public final BiliTextFont getT12b() {
        return t12b;
    }

    public final BiliTextFont getT12b_large() {
        return t12bLarge;
    }

    public final BiliTextFont getT12b_xlarge() {
        return t12bXLarge;
    }

    /**
     * Cozy 12 tier: the third argument keeps rising as the base shrinks, at 1.48 here against 1.41
     * for 15 and 1.31 for 22. Large repeats body2 and xlarge repeats t16Cozy.
     */
    private final BiliTextFont t12Cozy = new BiliTextFont(12, false, 1.48f, dpToPx(3.54f));
    private final BiliTextFont t12CozyLarge = new BiliTextFont(14, false, 1.45f, dpToPx(3.88f));
    private final BiliTextFont t12CozyXLarge = new BiliTextFont(16, false, 1.38f, dpToPx(3.72f));

    private final BiliTextFont t12bCozy = new BiliTextFont(12, true, 1.48f, dpToPx(3.54f));
    private final BiliTextFont t12bCozyLarge = new BiliTextFont(14, true, 1.45f, dpToPx(3.88f));
    private final BiliTextFont t12bCozyXLarge = new BiliTextFont(16, true, 1.38f, dpToPx(3.72f));

    public final BiliTextFont getT12_cozy() {
        return t12Cozy;
    }

    public final BiliTextFont getT12_cozy_large() {
        return t12CozyLarge;
    }

    public final BiliTextFont getT12_cozy_xlarge() {
        return t12CozyXLarge;
    }

    public final BiliTextFont getT12b_cozy() {
        return t12bCozy;
    }

    public final BiliTextFont getT12b_cozy_large() {
        return t12bCozyLarge;
    }

    public final BiliTextFont getT12b_cozy_xlarge() {
        return t12bCozyXLarge;
    }

    /**
     * The 11 group steps by 2 then only 1 (11, 13, 14), so xlarge sits just 3 above the base.
     * Large repeats t13 and xlarge repeats t14.
     */
    private final BiliTextFont t11 = new BiliTextFont(11, false, 1.16f, dpToPx(1.12f));
    private final BiliTextFont t11Large = new BiliTextFont(13, false, 1.17f, dpToPx(1.46f));
    private final BiliTextFont t11XLarge = new BiliTextFont(14, false, 1.21f, dpToPx(1.88f));

    private final BiliTextFont t11b = new BiliTextFont(11, true, 1.16f, dpToPx(1.12f));
    private final BiliTextFont t11bLarge = new BiliTextFont(13, true, 1.17f, dpToPx(1.46f));
    private final BiliTextFont t11bXLarge = new BiliTextFont(14, true, 1.21f, dpToPx(1.88f));

    public final BiliTextFont getT11() {
        return t11;
    }

    public final BiliTextFont getT11_large() {
        return t11Large;
    }

    public final BiliTextFont getT11_xlarge() {
        return t11XLarge;
    }

    public final BiliTextFont getT11b() {
        return t11b;
    }

    public final BiliTextFont getT11b_large() {
        return t11bLarge;
    }

    public final BiliTextFont getT11b_xlarge() {
        return t11bXLarge;
    }

    /**
     * Cozy 11 tier: large repeats t13Cozy's arguments and xlarge repeats body2's.
     */
    private final BiliTextFont t11Cozy = new BiliTextFont(11, false, 1.54f, dpToPx(3.62f));
    private final BiliTextFont t11CozyLarge = new BiliTextFont(13, false, 1.43f, dpToPx(3.46f));
    private final BiliTextFont t11CozyXLarge = new BiliTextFont(14, false, 1.45f, dpToPx(3.88f));

    private final BiliTextFont t11bCozy = new BiliTextFont(11, true, 1.54f, dpToPx(3.62f));
    private final BiliTextFont t11bCozyLarge = new BiliTextFont(13, true, 1.43f, dpToPx(3.46f));
    private final BiliTextFont t11bCozyXLarge = new BiliTextFont(14, true, 1.45f, dpToPx(3.88f));

    public final BiliTextFont getT11_cozy() {
        return t11Cozy;
    }

    public final BiliTextFont getT11_cozy_large() {
        return t11CozyLarge;
    }

    public final BiliTextFont getT11_cozy_xlarge() {
        return t11CozyXLarge;
    }

    public final BiliTextFont getT11b_cozy() {
        return t11bCozy;
    }

    public final BiliTextFont getT11b_cozy_large() {
        return t11bCozyLarge;
    }

    public final BiliTextFont getT11b_cozy_xlarge() {
        return t11bCozyXLarge;
    }

    /**
     * The 10 group steps by 2 then 1 (10, 12, 13); large repeats the description arguments and
     * xlarge repeats t13.
     */
    private final BiliTextFont t10 = new BiliTextFont(10, false, 1.19f, dpToPx(1.2f));
    private final BiliTextFont t10Large = new BiliTextFont(12, false, 1.2f, dpToPx(1.54f));
    private final BiliTextFont t10XLarge = new BiliTextFont(13, false, 1.17f, dpToPx(1.46f));

    private final BiliTextFont t10b = new BiliTextFont(10, true, 1.19f, dpToPx(1.2f));
    private final BiliTextFont t10bLarge = new BiliTextFont(12, true, 1.2f, dpToPx(1.54f));
    private final BiliTextFont t10bXLarge = new BiliTextFont(13, true, 1.17f, dpToPx(1.46f));

    public final BiliTextFont getT10() {
        return t10;
    }

    public final BiliTextFont getT10_large() {
        return t10Large;
    }

    public final BiliTextFont getT10_xlarge() {
        return t10XLarge;
    }

    public final BiliTextFont getT10b() {
        return t10b;
    }

    public final BiliTextFont getT10b_large() {
        return t10bLarge;
    }

    public final BiliTextFont getT10b_xlarge() {
        return t10bXLarge;
    }

    /**
     * Cozy 10 tier, whose third argument of 1.61 is the largest in the class. Large repeats
     * t12Cozy and xlarge repeats t13Cozy.
     */
    private final BiliTextFont t10Cozy = new BiliTextFont(10, false, 1.61f, dpToPx(3.7f));
    private final BiliTextFont t10CozyLarge = new BiliTextFont(12, false, 1.48f, dpToPx(3.54f));
    private final BiliTextFont t10CozyXLarge = new BiliTextFont(13, false, 1.43f, dpToPx(3.46f));

    /**
     * Bold cozy 10 tier, the last group. Like every bold preset, it copies its non-bold sibling's
     * numbers and sets only the second argument to true.
     */
    private final BiliTextFont t10bCozy = new BiliTextFont(10, true, 1.61f, dpToPx(3.7f));
    private final BiliTextFont t10bCozyLarge = new BiliTextFont(12, true, 1.48f, dpToPx(3.54f));
    private final BiliTextFont t10bCozyXLarge = new BiliTextFont(13, true, 1.43f, dpToPx(3.46f));

    public final BiliTextFont getT10_cozy() {
        return t10Cozy;
    }

    public final BiliTextFont getT10_cozy_large() {
        return t10CozyLarge;
    }

    public final BiliTextFont getT10_cozy_xlarge() {
        return t10CozyXLarge;
    }

    public final BiliTextFont getT10b_cozy() {
        return t10bCozy;
    }

    public final BiliTextFont getT10b_cozy_large() {
        return t10bCozyLarge;
    }

    public final BiliTextFont getT10b_cozy_xlarge() {
        return t10bCozyXLarge;
    }

}
