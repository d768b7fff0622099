/*
 * Text styles, each holding a bold flag and a cozy flag. Each numbered size from T22 down to T10
 * comes in four variants: the plain name has neither flag, the _COZY suffix sets cozy, the B
 * suffix sets bold, and B_COZY sets both.
 */
package com.bilibili.lib.fontmanager;

public enum BiliFontSize {
    T22(false, false), //22号普通
    T22_COZY(false, true), //22号普通 共情
    T22B(true, false), //22号Bold
    T22B_COZY(true, true), //22号Bold 共情
    T18(false, false), //18号普通
    T18_COZY(false, true), //18号普通 共情
    T18B(true, false), //18号Bold
    T18B_COZY(true, true), //18号Bold 共情
    T17(false, false), //17号普通
    T17_COZY(false, true), //17号普通 共情
    T17B(true, false), //17号Bold
    T17B_COZY(true, true), //17号Bold 共情
    T16(false, false),
    T16_COZY(false, true),
    T16B(true, false),
    T16B_COZY(true, true),
    T15(false, false),
    T15_COZY(false, true),
    T15B(true, false),
    T15B_COZY(true, true),
    T14(false, false),
    T14_COZY(false, true),
    T14B(true, false),
    T14B_COZY(true, true),
    T13(false, false),
    T13_COZY(false, true),
    T13B(true, false),
    T13B_COZY(true, true),
    T12(false, false),
    T12_COZY(false, true),
    T12B(true, false),
    T12B_COZY(true, true),
    T11(false, false),
    T11_COZY(false, true),
    T11B(true, false),
    T11B_COZY(true, true),
    T10(false, false),
    T10_COZY(false, true),
    T10B(true, false),
    T10B_COZY(true, true),
    /**
     * HugTitle and H1 set both flags, H2 and H3 are bold only, Body1 and Body2 are cozy only, and
     * Description sets neither.
     */
    HugTitle(true, true),
    H1(true, true),
    H2(true, false),
    H3(true, false),
    Body1(false, true),
    Body2(false, true),
    Description(false, false);

    private final boolean bold;

    private final boolean cozy;

    public final boolean getBold() {
        return bold;
    }

    public final boolean getCozy() {
        return cozy;
    }

    BiliFontSize(boolean bold, boolean cozy) {
        this.bold = bold;
        this.cozy = cozy;
    }
}
