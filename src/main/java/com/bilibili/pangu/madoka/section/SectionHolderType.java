/*
 * Integer view-type constants; TYPE_EMPTY (0) is the type that EmptySection and SectionAdapter's
 * fallback report.
 */
package com.bilibili.pangu.madoka.section;

public final class SectionHolderType {

    public static final int TYPE_EMPTY = 0;

    public static final SectionHolderType INSTANCE = new SectionHolderType();

    private SectionHolderType() {
    }

    public static final int TYPE_NFT_MIDDLE = 1;

    public static final int TYPE_NFT_HEADER = 2;

    public static final int TYPE_NFT_FOOTER = 3;

    public static final int TYPE_NFT_SECOND = 4;
}
