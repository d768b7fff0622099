/*
 * Describes one decoded record by name, description, image, a list of animation video URLs and a
 * list of Attribute values, each mapped from its JSON key by @JSONField.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class MetaData {

    /**
     * Both lists start as Kotlin's shared immutable empty list, so a response without the key
     * yields an empty list rather than null. Code that wants to add entries must first put a
     * mutable list in through the setter.
     */
    @JSONField(name = "animation_video_urls")
    private List<String> animationVideoUrls = CollectionsKt.emptyList();

    @JSONField(name = "attributes")
    private List<Attribute> attributes = CollectionsKt.emptyList();

    @JSONField(name = "description")
    private String description = "";

    @JSONField(name = "image")
    private String image = "";

    @JSONField(name = "name")
    private String name = "";

    public final List<String> getAnimationVideoUrls() {
        return this.animationVideoUrls;
    }

    public final List<Attribute> getAttributes() {
        return this.attributes;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Stores the given reference directly, so passing null here undoes the non-null empty-list
     * default.
     */
    public final void setAnimationVideoUrls(List<String> animationVideoUrls) {
        this.animationVideoUrls = animationVideoUrls;
    }

    public final void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
