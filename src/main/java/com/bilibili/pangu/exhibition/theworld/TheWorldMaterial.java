/*
 * Describes one image layer: its URL, a scale defaulting to 1.0, and the movements parsed from its
 * physical orientations. Each field starts non-null (empty string, empty list) until the converter
 * sets it.
 */
package com.bilibili.pangu.exhibition.theworld;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TheWorldMaterial {
    private String imgUrl = "";
    private float scale = 1.0f;
    private List<TheWorldMovement> movements = CollectionsKt.emptyList();

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final List<TheWorldMovement> getMovements() {
        return this.movements;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final void setMovements(List<TheWorldMovement> movements) {
        this.movements = movements;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }
}
