/*
 * Binds INotifyService to UpRelationMessage and to an x_2 of a LongSparseArray of messages.
 */
package com.bilibili.module.list;

import android.util.LongSparseArray;

import androidx.lifecycle.x_2;

import com.bilibili.base.INotifyService;

public interface IUpRelationNotifyService extends INotifyService<UpRelationMessage, x_2<LongSparseArray<UpRelationMessage>>> {
}
