/*
 * Single-method callback that hands a result of type T to its implementer.
 */
package com.bilibili.pangu.imagepicker.callback;

public interface ChoosePhotoCallback<T> {
    void onChoose(T result);
}
