/*
 * Root of the parsed exhibit; materials starts as an empty list, so getMaterials is non-null until
 * setMaterials is called.
 */
package com.bilibili.pangu.exhibition.theworld;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TheWorldData {
    private List<TheWorldMaterial> materials = CollectionsKt.emptyList();

    public TheWorldData() {
    }

    public final List<TheWorldMaterial> getMaterials() {
        return this.materials;
    }

    public final void setMaterials(List<TheWorldMaterial> materials) {
        this.materials = materials;
    }
}
