/*
 * The two top-level extension functions here map a BiliFontSize token and a BiliFontMode to a
 * concrete value: transferFont returns an Android style resource id, and transferTextFont returns
 * a BiliTextFont read from biliTextFonts. Neither keeps any state of its own, so the result
 * depends only on the receiver, the mode argument and, when that argument is null, what
 * BiliFontManager reports at the moment of the call.
 */
package com.bilibili.lib.fontmanager

import androidx.annotation.StyleRes

/**
 * The StyleRes annotation marks the returned Int as a style resource id, so Android lint can flag
 * a caller that passes it where a different resource type is expected; every branch below yields
 * an R.style constant, so the annotation holds for all inputs.
 */
@StyleRes
fun BiliFontSize.transferFont(mode: BiliFontMode? = null): Int {
    // The fallback is read once per call and not stored, so a caller that applies the returned
    // style once keeps the mode of that moment and must call again to follow a later mode change;
    // reading it once also means the outer and inner when see the same mode within a single call.
    val fontMode = mode ?: BiliFontManager.currentFontMode()
    // The outer when is the return expression and has no else branch, so it compiles only while
    // every BiliFontSize value has a case. Adding a size constant therefore fails the build until
    // it gets a branch here and in transferTextFont, which keeps the two tables from silently
    // drifting apart.
    return when (this) {
        // Each inner when is exhaustive over BiliFontMode in the same way. A new mode constant has
        // to be added to all 47 inner blocks in this function and all 47 in transferTextFont
        // before the module builds again.
        BiliFontSize.T22 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T22
            BiliFontMode.LARGE -> R.style.T22_large
            BiliFontMode.XLARGE -> R.style.T22_xlarge
        }
        // COZY variants put the _cozy part before the mode suffix, so the large style is
        // T22_cozy_large, not T22_large_cozy; the three names in each block must follow this order
        // or the branch points at a style that does not exist.
        BiliFontSize.T22_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T22_cozy
            BiliFontMode.LARGE -> R.style.T22_cozy_large
            BiliFontMode.XLARGE -> R.style.T22_cozy_xlarge
        }
        // The uppercase B in the enum name becomes a lowercase b in the style name (T22B maps to
        // T22b), and with COZY it reads T22b_cozy; a text search for the enum name with exact case
        // will not find the matching style names.
        BiliFontSize.T22B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T22b
            BiliFontMode.LARGE -> R.style.T22b_large
            BiliFontMode.XLARGE -> R.style.T22b_xlarge
        }
        BiliFontSize.T22B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T22b_cozy
            BiliFontMode.LARGE -> R.style.T22b_cozy_large
            BiliFontMode.XLARGE -> R.style.T22b_cozy_xlarge
        }
        // Numbered sizes run from T22 down to T10, each in the fixed order plain, COZY, B, B_COZY.
        // The order has no effect on the result, since the when matches by equality; each size is
        // listed once, and if one were listed twice the first branch would win and the second
        // would never run.
        BiliFontSize.T18 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T18
            BiliFontMode.LARGE -> R.style.T18_large
            BiliFontMode.XLARGE -> R.style.T18_xlarge
        }
        BiliFontSize.T18_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T18_cozy
            BiliFontMode.LARGE -> R.style.T18_cozy_large
            BiliFontMode.XLARGE -> R.style.T18_cozy_xlarge
        }
        BiliFontSize.T18B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T18b
            BiliFontMode.LARGE -> R.style.T18b_large
            BiliFontMode.XLARGE -> R.style.T18b_xlarge
        }
        BiliFontSize.T18B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T18b_cozy
            BiliFontMode.LARGE -> R.style.T18b_cozy_large
            BiliFontMode.XLARGE -> R.style.T18b_cozy_xlarge
        }
        // With mode null and currentFontMode() returning LARGE, T17 enters this outer branch, then
        // the LARGE inner branch, so the call returns R.style.T17_large.
        BiliFontSize.T17 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T17
            BiliFontMode.LARGE -> R.style.T17_large
            BiliFontMode.XLARGE -> R.style.T17_xlarge
        }
        BiliFontSize.T17_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T17_cozy
            BiliFontMode.LARGE -> R.style.T17_cozy_large
            BiliFontMode.XLARGE -> R.style.T17_cozy_xlarge
        }
        BiliFontSize.T17B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T17b
            BiliFontMode.LARGE -> R.style.T17b_large
            BiliFontMode.XLARGE -> R.style.T17b_xlarge
        }
        BiliFontSize.T17B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T17b_cozy
            BiliFontMode.LARGE -> R.style.T17b_cozy_large
            BiliFontMode.XLARGE -> R.style.T17b_cozy_xlarge
        }
        BiliFontSize.T16 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T16
            BiliFontMode.LARGE -> R.style.T16_large
            BiliFontMode.XLARGE -> R.style.T16_xlarge
        }
        BiliFontSize.T16_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T16_cozy
            BiliFontMode.LARGE -> R.style.T16_cozy_large
            BiliFontMode.XLARGE -> R.style.T16_cozy_xlarge
        }
        BiliFontSize.T16B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T16b
            BiliFontMode.LARGE -> R.style.T16b_large
            BiliFontMode.XLARGE -> R.style.T16b_xlarge
        }
        BiliFontSize.T16B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T16b_cozy
            BiliFontMode.LARGE -> R.style.T16b_cozy_large
            BiliFontMode.XLARGE -> R.style.T16b_cozy_xlarge
        }
        BiliFontSize.T15 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T15
            BiliFontMode.LARGE -> R.style.T15_large
            BiliFontMode.XLARGE -> R.style.T15_xlarge
        }
        BiliFontSize.T15_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T15_cozy
            BiliFontMode.LARGE -> R.style.T15_cozy_large
            BiliFontMode.XLARGE -> R.style.T15_cozy_xlarge
        }
        BiliFontSize.T15B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T15b
            BiliFontMode.LARGE -> R.style.T15b_large
            BiliFontMode.XLARGE -> R.style.T15b_xlarge
        }
        BiliFontSize.T15B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T15b_cozy
            BiliFontMode.LARGE -> R.style.T15b_cozy_large
            BiliFontMode.XLARGE -> R.style.T15b_cozy_xlarge
        }
        // A non-null mode argument replaces the manager's answer entirely: T14 with
        // BiliFontMode.NORMAL returns R.style.T14 even while the current mode is XLARGE.
        BiliFontSize.T14 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T14
            BiliFontMode.LARGE -> R.style.T14_large
            BiliFontMode.XLARGE -> R.style.T14_xlarge
        }
        BiliFontSize.T14_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T14_cozy
            BiliFontMode.LARGE -> R.style.T14_cozy_large
            BiliFontMode.XLARGE -> R.style.T14_cozy_xlarge
        }
        BiliFontSize.T14B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T14b
            BiliFontMode.LARGE -> R.style.T14b_large
            BiliFontMode.XLARGE -> R.style.T14b_xlarge
        }
        BiliFontSize.T14B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T14b_cozy
            BiliFontMode.LARGE -> R.style.T14b_cozy_large
            BiliFontMode.XLARGE -> R.style.T14b_cozy_xlarge
        }
        BiliFontSize.T13 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T13
            BiliFontMode.LARGE -> R.style.T13_large
            BiliFontMode.XLARGE -> R.style.T13_xlarge
        }
        BiliFontSize.T13_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T13_cozy
            BiliFontMode.LARGE -> R.style.T13_cozy_large
            BiliFontMode.XLARGE -> R.style.T13_cozy_xlarge
        }
        BiliFontSize.T13B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T13b
            BiliFontMode.LARGE -> R.style.T13b_large
            BiliFontMode.XLARGE -> R.style.T13b_xlarge
        }
        BiliFontSize.T13B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T13b_cozy
            BiliFontMode.LARGE -> R.style.T13b_cozy_large
            BiliFontMode.XLARGE -> R.style.T13b_cozy_xlarge
        }
        // The three ids of a size differ only in their suffix: nothing, _large or _xlarge for
        // numbered sizes. T12 under XLARGE gives R.style.T12_xlarge.
        BiliFontSize.T12 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T12
            BiliFontMode.LARGE -> R.style.T12_large
            BiliFontMode.XLARGE -> R.style.T12_xlarge
        }
        BiliFontSize.T12_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T12_cozy
            BiliFontMode.LARGE -> R.style.T12_cozy_large
            BiliFontMode.XLARGE -> R.style.T12_cozy_xlarge
        }
        BiliFontSize.T12B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T12b
            BiliFontMode.LARGE -> R.style.T12b_large
            BiliFontMode.XLARGE -> R.style.T12b_xlarge
        }
        BiliFontSize.T12B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T12b_cozy
            BiliFontMode.LARGE -> R.style.T12b_cozy_large
            BiliFontMode.XLARGE -> R.style.T12b_cozy_xlarge
        }
        BiliFontSize.T11 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T11
            BiliFontMode.LARGE -> R.style.T11_large
            BiliFontMode.XLARGE -> R.style.T11_xlarge
        }
        BiliFontSize.T11_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T11_cozy
            BiliFontMode.LARGE -> R.style.T11_cozy_large
            BiliFontMode.XLARGE -> R.style.T11_cozy_xlarge
        }
        BiliFontSize.T11B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T11b
            BiliFontMode.LARGE -> R.style.T11b_large
            BiliFontMode.XLARGE -> R.style.T11b_xlarge
        }
        BiliFontSize.T11B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T11b_cozy
            BiliFontMode.LARGE -> R.style.T11b_cozy_large
            BiliFontMode.XLARGE -> R.style.T11b_cozy_xlarge
        }
        BiliFontSize.T10 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T10
            BiliFontMode.LARGE -> R.style.T10_large
            BiliFontMode.XLARGE -> R.style.T10_xlarge
        }
        BiliFontSize.T10_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T10_cozy
            BiliFontMode.LARGE -> R.style.T10_cozy_large
            BiliFontMode.XLARGE -> R.style.T10_cozy_xlarge
        }
        BiliFontSize.T10B -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T10b
            BiliFontMode.LARGE -> R.style.T10b_large
            BiliFontMode.XLARGE -> R.style.T10b_xlarge
        }
        // T10B_COZY closes the numbered tokens. The sizes after it are named rather than numbered
        // and follow a different suffix scheme.
        BiliFontSize.T10B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.T10b_cozy
            BiliFontMode.LARGE -> R.style.T10b_cozy_large
            BiliFontMode.XLARGE -> R.style.T10b_cozy_xlarge
        }
        // From HugTitle on, style names take camel-case suffixes Large and XLarge with no
        // underscore (HugTitleLarge, HugTitleXLarge), unlike the _large and _xlarge of the
        // numbered sizes; a new branch must use whichever form its styles are actually declared
        // with.
        BiliFontSize.HugTitle -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.HugTitle
            BiliFontMode.LARGE -> R.style.HugTitleLarge
            BiliFontMode.XLARGE -> R.style.HugTitleXLarge
        }
        // H1, H2 and H3 follow the same three-mode pattern: H2 under LARGE yields R.style.H2Large,
        // and H3 under NORMAL yields the bare R.style.H3.
        BiliFontSize.H1 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.H1
            BiliFontMode.LARGE -> R.style.H1Large
            BiliFontMode.XLARGE -> R.style.H1XLarge
        }
        BiliFontSize.H2 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.H2
            BiliFontMode.LARGE -> R.style.H2Large
            BiliFontMode.XLARGE -> R.style.H2XLarge
        }
        BiliFontSize.H3 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.H3
            BiliFontMode.LARGE -> R.style.H3Large
            BiliFontMode.XLARGE -> R.style.H3XLarge
        }
        // Body1 and Body2 keep the camel-case suffixes too, so Body1 under XLARGE resolves to
        // R.style.Body1XLarge.
        BiliFontSize.Body1 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.Body1
            BiliFontMode.LARGE -> R.style.Body1Large
            BiliFontMode.XLARGE -> R.style.Body1XLarge
        }
        BiliFontSize.Body2 -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.Body2
            BiliFontMode.LARGE -> R.style.Body2Large
            BiliFontMode.XLARGE -> R.style.Body2XLarge
        }
        // Description is the last case. Because the outer when is returned directly, the inner
        // branch's id goes to the caller unchanged, with no further mapping or check.
        BiliFontSize.Description -> when (fontMode) {
            BiliFontMode.NORMAL -> R.style.Description
            BiliFontMode.LARGE -> R.style.DescriptionLarge
            BiliFontMode.XLARGE -> R.style.DescriptionXLarge
        }
    }
}

/**
 * This mirrors transferFont but returns a BiliTextFont taken from a property of biliTextFonts
 * instead of a style id. For every size and mode, the property name equals the style name used by
 * transferFont with only its first letter lowercased: T14b_large pairs with t14b_large, and
 * HugTitleLarge with hugTitleLarge. Keep both tables in step when either changes.
 */
fun BiliFontSize.transferTextFont(mode: BiliFontMode? = null): BiliTextFont {
    // Each function reads the current mode on its own, so calling transferFont and then
    // transferTextFont with null can mix modes if the manager's mode changes between the two
    // calls; passing the same explicit mode to both gives matching results.
    val fontMode = mode ?: BiliFontManager.currentFontMode()
    // Same exhaustiveness rule as transferFont: with no else branch, a new BiliFontSize or
    // BiliFontMode value must be mapped here as well, or the build fails.
    return when (this) {
        // The result is read from the biliTextFonts property at call time; nothing is cached in
        // this function, so each call reads the property again.
        BiliFontSize.T22 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t22
            BiliFontMode.LARGE -> biliTextFonts.t22_large
            BiliFontMode.XLARGE -> biliTextFonts.t22_xlarge
        }
        // T22_COZY with BiliFontMode.XLARGE resolves to biliTextFonts.t22_cozy_xlarge, keeping the
        // same cozy-before-mode order as the style names.
        BiliFontSize.T22_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t22_cozy
            BiliFontMode.LARGE -> biliTextFonts.t22_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t22_cozy_xlarge
        }
        // The B suffix appears as a lowercase b in the property name, so T22B under NORMAL returns
        // biliTextFonts.t22b.
        BiliFontSize.T22B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t22b
            BiliFontMode.LARGE -> biliTextFonts.t22b_large
            BiliFontMode.XLARGE -> biliTextFonts.t22b_xlarge
        }
        BiliFontSize.T22B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t22b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t22b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t22b_cozy_xlarge
        }
        BiliFontSize.T18 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t18
            BiliFontMode.LARGE -> biliTextFonts.t18_large
            BiliFontMode.XLARGE -> biliTextFonts.t18_xlarge
        }
        BiliFontSize.T18_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t18_cozy
            BiliFontMode.LARGE -> biliTextFonts.t18_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t18_cozy_xlarge
        }
        BiliFontSize.T18B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t18b
            BiliFontMode.LARGE -> biliTextFonts.t18b_large
            BiliFontMode.XLARGE -> biliTextFonts.t18b_xlarge
        }
        BiliFontSize.T18B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t18b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t18b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t18b_cozy_xlarge
        }
        BiliFontSize.T17 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t17
            BiliFontMode.LARGE -> biliTextFonts.t17_large
            BiliFontMode.XLARGE -> biliTextFonts.t17_xlarge
        }
        BiliFontSize.T17_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t17_cozy
            BiliFontMode.LARGE -> biliTextFonts.t17_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t17_cozy_xlarge
        }
        BiliFontSize.T17B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t17b
            BiliFontMode.LARGE -> biliTextFonts.t17b_large
            BiliFontMode.XLARGE -> biliTextFonts.t17b_xlarge
        }
        BiliFontSize.T17B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t17b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t17b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t17b_cozy_xlarge
        }
        // With mode null and currentFontMode() returning NORMAL, T16 returns biliTextFonts.t16,
        // the property with no mode suffix.
        BiliFontSize.T16 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t16
            BiliFontMode.LARGE -> biliTextFonts.t16_large
            BiliFontMode.XLARGE -> biliTextFonts.t16_xlarge
        }
        BiliFontSize.T16_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t16_cozy
            BiliFontMode.LARGE -> biliTextFonts.t16_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t16_cozy_xlarge
        }
        BiliFontSize.T16B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t16b
            BiliFontMode.LARGE -> biliTextFonts.t16b_large
            BiliFontMode.XLARGE -> biliTextFonts.t16b_xlarge
        }
        BiliFontSize.T16B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t16b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t16b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t16b_cozy_xlarge
        }
        BiliFontSize.T15 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t15
            BiliFontMode.LARGE -> biliTextFonts.t15_large
            BiliFontMode.XLARGE -> biliTextFonts.t15_xlarge
        }
        BiliFontSize.T15_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t15_cozy
            BiliFontMode.LARGE -> biliTextFonts.t15_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t15_cozy_xlarge
        }
        BiliFontSize.T15B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t15b
            BiliFontMode.LARGE -> biliTextFonts.t15b_large
            BiliFontMode.XLARGE -> biliTextFonts.t15b_xlarge
        }
        BiliFontSize.T15B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t15b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t15b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t15b_cozy_xlarge
        }
        BiliFontSize.T14 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t14
            BiliFontMode.LARGE -> biliTextFonts.t14_large
            BiliFontMode.XLARGE -> biliTextFonts.t14_xlarge
        }
        BiliFontSize.T14_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t14_cozy
            BiliFontMode.LARGE -> biliTextFonts.t14_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t14_cozy_xlarge
        }
        BiliFontSize.T14B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t14b
            BiliFontMode.LARGE -> biliTextFonts.t14b_large
            BiliFontMode.XLARGE -> biliTextFonts.t14b_xlarge
        }
        BiliFontSize.T14B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t14b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t14b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t14b_cozy_xlarge
        }
        // The three properties of a numbered size differ only in their suffix: none, _large or
        // _xlarge. T13 under LARGE returns biliTextFonts.t13_large.
        BiliFontSize.T13 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t13
            BiliFontMode.LARGE -> biliTextFonts.t13_large
            BiliFontMode.XLARGE -> biliTextFonts.t13_xlarge
        }
        BiliFontSize.T13_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t13_cozy
            BiliFontMode.LARGE -> biliTextFonts.t13_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t13_cozy_xlarge
        }
        BiliFontSize.T13B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t13b
            BiliFontMode.LARGE -> biliTextFonts.t13b_large
            BiliFontMode.XLARGE -> biliTextFonts.t13b_xlarge
        }
        BiliFontSize.T13B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t13b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t13b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t13b_cozy_xlarge
        }
        BiliFontSize.T12 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t12
            BiliFontMode.LARGE -> biliTextFonts.t12_large
            BiliFontMode.XLARGE -> biliTextFonts.t12_xlarge
        }
        BiliFontSize.T12_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t12_cozy
            BiliFontMode.LARGE -> biliTextFonts.t12_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t12_cozy_xlarge
        }
        BiliFontSize.T12B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t12b
            BiliFontMode.LARGE -> biliTextFonts.t12b_large
            BiliFontMode.XLARGE -> biliTextFonts.t12b_xlarge
        }
        BiliFontSize.T12B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t12b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t12b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t12b_cozy_xlarge
        }
        BiliFontSize.T11 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t11
            BiliFontMode.LARGE -> biliTextFonts.t11_large
            BiliFontMode.XLARGE -> biliTextFonts.t11_xlarge
        }
        BiliFontSize.T11_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t11_cozy
            BiliFontMode.LARGE -> biliTextFonts.t11_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t11_cozy_xlarge
        }
        BiliFontSize.T11B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t11b
            BiliFontMode.LARGE -> biliTextFonts.t11b_large
            BiliFontMode.XLARGE -> biliTextFonts.t11b_xlarge
        }
        BiliFontSize.T11B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t11b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t11b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t11b_cozy_xlarge
        }
        // T10 and its variants close the numbered range, in the same plain, COZY, B, B_COZY order
        // as transferFont, which makes the two functions easy to compare block by block.
        BiliFontSize.T10 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t10
            BiliFontMode.LARGE -> biliTextFonts.t10_large
            BiliFontMode.XLARGE -> biliTextFonts.t10_xlarge
        }
        BiliFontSize.T10_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t10_cozy
            BiliFontMode.LARGE -> biliTextFonts.t10_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t10_cozy_xlarge
        }
        BiliFontSize.T10B -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t10b
            BiliFontMode.LARGE -> biliTextFonts.t10b_large
            BiliFontMode.XLARGE -> biliTextFonts.t10b_xlarge
        }
        // T10B_COZY combines both infixes in the fixed order b then cozy, so XLARGE yields
        // biliTextFonts.t10b_cozy_xlarge.
        BiliFontSize.T10B_COZY -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.t10b_cozy
            BiliFontMode.LARGE -> biliTextFonts.t10b_cozy_large
            BiliFontMode.XLARGE -> biliTextFonts.t10b_cozy_xlarge
        }
        // Named sizes use camel-case properties with a lowercase first letter: HugTitle maps to
        // hugTitle, hugTitleLarge and hugTitleXLarge, matching the style names with the first
        // letter lowered.
        BiliFontSize.HugTitle -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.hugTitle
            BiliFontMode.LARGE -> biliTextFonts.hugTitleLarge
            BiliFontMode.XLARGE -> biliTextFonts.hugTitleXLarge
        }
        // H1 under XLARGE returns biliTextFonts.h1XLarge; H2 and H3 below follow the same pattern.
        BiliFontSize.H1 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.h1
            BiliFontMode.LARGE -> biliTextFonts.h1Large
            BiliFontMode.XLARGE -> biliTextFonts.h1XLarge
        }
        BiliFontSize.H2 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.h2
            BiliFontMode.LARGE -> biliTextFonts.h2Large
            BiliFontMode.XLARGE -> biliTextFonts.h2XLarge
        }
        BiliFontSize.H3 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.h3
            BiliFontMode.LARGE -> biliTextFonts.h3Large
            BiliFontMode.XLARGE -> biliTextFonts.h3XLarge
        }
        // Body1 and Body2 follow the camel-case pattern too: Body2 under LARGE returns
        // biliTextFonts.body2Large.
        BiliFontSize.Body1 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.body1
            BiliFontMode.LARGE -> biliTextFonts.body1Large
            BiliFontMode.XLARGE -> biliTextFonts.body1XLarge
        }
        BiliFontSize.Body2 -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.body2
            BiliFontMode.LARGE -> biliTextFonts.body2Large
            BiliFontMode.XLARGE -> biliTextFonts.body2XLarge
        }
        // Description is the final case. Its inner branch's value is returned as is, so for a
        // given size and mode the caller gets whatever object biliTextFonts holds in that property
        // when the call runs.
        BiliFontSize.Description -> when (fontMode) {
            BiliFontMode.NORMAL -> biliTextFonts.description
            BiliFontMode.LARGE -> biliTextFonts.descriptionLarge
            BiliFontMode.XLARGE -> biliTextFonts.descriptionXLarge
        }
    }
}
