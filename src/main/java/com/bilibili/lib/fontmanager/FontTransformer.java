/*
 * Maps a text style, given either as a style name or as an Android style resource id, to a
 * BiliFontSize constant. It does this through one shared instance that keeps no state. Both
 * lookups cover the same styles: sizes T22, T18 and T17 down to T10, each with a bold "b" variant
 * and a "_cozy" variant, plus HugTitle, H1 to H3, Body1, Body2 and Description. They differ only
 * on unknown input: the name lookup returns null, while the id lookup falls back to Description. A
 * new style needs a case in both lookups, or the lookups will disagree.
 */
package com.bilibili.lib.fontmanager;

import androidx.annotation.StyleRes;

import static com.bilibili.lib.fontmanager.BiliFontSize.*;

/**
 * Keeps no fields other than the shared instance, so each lookup depends only on its argument.
 */
public final class FontTransformer {

    /**
     * The only instance; the private constructor blocks creating others.
     */
    public static final FontTransformer INSTANCE = new FontTransformer();

    private FontTransformer() {

    }

    /**
     * Matches the name exactly and case-sensitively; the bold suffix is a lowercase b and the
     * density suffix is _cozy. For example, "T16b_cozy" gives T16B_COZY, while "T16B_cozy" or
     * "t16" fall through to the default. A null name throws NullPointerException, because a switch
     * on a String calls hashCode on it.
     */
    public final BiliFontSize transferStyle(String style) {
        switch (style) {
            case "T22":
                return T22;
            case "T22b":
                return T22B;
            case "T18":
                return T18;
            case "T18b":
                return T18B;
            case "T17":
                return T17;
            case "T17b":
                return T17B;
            case "T16":
                return T16;
            case "T16b":
                return T16B;
            case "T15":
                return T15;
            case "T15b":
                return T15B;
            case "T14":
                return T14;
            case "T14b":
                return T14B;
            case "T13":
                return T13;
            case "T13b":
                return T13B;
            case "T12":
                return T12;
            case "T12b":
                return T12B;
            case "T11":
                return T11;
            case "T11b":
                return T11B;
            case "T10":
                return T10;
            case "T10b":
                return T10B;
            // The cozy names repeat the same sizes and weights as above with a _cozy suffix, each
            // mapped to its own _COZY constant.
            case "T22_cozy":
                return T22_COZY;
            case "T22b_cozy":
                return T22B_COZY;
            case "T18_cozy":
                return T18_COZY;
            case "T18b_cozy":
                return T18B_COZY;
            case "T17_cozy":
                return T17_COZY;
            case "T17b_cozy":
                return T17B_COZY;
            case "T16_cozy":
                return T16_COZY;
            case "T16b_cozy":
                return T16B_COZY;
            case "T15_cozy":
                return T15_COZY;
            case "T15b_cozy":
                return T15B_COZY;
            case "T14_cozy":
                return T14_COZY;
            case "T14b_cozy":
                return T14B_COZY;
            case "T13_cozy":
                return T13_COZY;
            case "T13b_cozy":
                return T13B_COZY;
            case "T12_cozy":
                return T12_COZY;
            case "T12b_cozy":
                return T12B_COZY;
            case "T11_cozy":
                return T11_COZY;
            case "T11b_cozy":
                return T11B_COZY;
            case "T10_cozy":
                return T10_COZY;
            case "T10b_cozy":
                return T10B_COZY;
            // These are named text roles that sit outside the numbered size scale.
            case "HugTitle":
                return HugTitle;
            case "H1":
                return H1;
            case "H2":
                return H2;
            case "H3":
                return H3;
            case "Body1":
                return Body1;
            case "Body2":
                return Body2;
            case "Description":
                return Description;
            // An unrecognized name yields null, so callers must check the result before using it.
            default:
                return null;
        }
    }

    /**
     * Compares the id with == against each R.style constant in turn, in the same order as the name
     * lookup. A style near the end of the chain therefore takes more comparisons to reach.
     */
    public final BiliFontSize transferStyle(@StyleRes int style) {
        if (style == R.style.T22) {
            return T22;
        } else if (style == R.style.T22b) {
            return T22B;
        } else if (style == R.style.T18) {
            return T18;
        } else if (style == R.style.T18b) {
            return T18B;
        } else if (style == R.style.T17) {
            return T17;
        } else if (style == R.style.T17b) {
            return T17B;
        } else if (style == R.style.T16) {
            return T16;
        } else if (style == R.style.T16b) {
            return T16B;
        } else if (style == R.style.T15) {
            return T15;
        } else if (style == R.style.T15b) {
            return T15B;
        } else if (style == R.style.T14) {
            return T14;
        } else if (style == R.style.T14b) {
            return T14B;
        } else if (style == R.style.T13) {
            return T13;
        } else if (style == R.style.T13b) {
            return T13B;
        } else if (style == R.style.T12) {
            return T12;
        } else if (style == R.style.T12b) {
            return T12B;
        } else if (style == R.style.T11) {
            return T11;
        } else if (style == R.style.T11b) {
            return T11B;
        } else if (style == R.style.T10) {
            return T10;
        } else if (style == R.style.T10b) {
            return T10B;
        } else if (style == R.style.T22_cozy) {
            return T22_COZY;
        } else if (style == R.style.T22b_cozy) {
            return T22B_COZY;
        } else if (style == R.style.T18_cozy) {
            return T18_COZY;
        } else if (style == R.style.T18b_cozy) {
            return T18B_COZY;
        } else if (style == R.style.T17_cozy) {
            return T17_COZY;
        } else if (style == R.style.T17b_cozy) {
            return T17B_COZY;
        } else if (style == R.style.T16_cozy) {
            return T16_COZY;
        } else if (style == R.style.T16b_cozy) {
            return T16B_COZY;
        } else if (style == R.style.T15_cozy) {
            return T15_COZY;
        } else if (style == R.style.T15b_cozy) {
            return T15B_COZY;
        } else if (style == R.style.T14_cozy) {
            return T14_COZY;
        } else if (style == R.style.T14b_cozy) {
            return T14B_COZY;
        } else if (style == R.style.T13_cozy) {
            return T13_COZY;
        } else if (style == R.style.T13b_cozy) {
            return T13B_COZY;
        } else if (style == R.style.T12_cozy) {
            return T12_COZY;
        } else if (style == R.style.T12b_cozy) {
            return T12B_COZY;
        } else if (style == R.style.T11_cozy) {
            return T11_COZY;
        } else if (style == R.style.T11b_cozy) {
            return T11B_COZY;
        } else if (style == R.style.T10_cozy) {
            return T10_COZY;
        } else if (style == R.style.T10b_cozy) {
            return T10B_COZY;
        } else if (style == R.style.HugTitle) {
            return HugTitle;
        } else if (style == R.style.H1) {
            return H1;
        } else if (style == R.style.H2) {
            return H2;
        } else if (style == R.style.H3) {
            return H3;
        } else if (style == R.style.Body1) {
            return Body1;
        } else if (style == R.style.Body2) {
            return Body2;
        } else if (style == R.style.Description) {
            // Description is matched explicitly and is also the fallback, so this overload never
            // returns null. An id of 0, or any id outside this list, also yields Description,
            // which differs from the name lookup.
            return Description;
        } else {
            return Description;
        }
    }

}
