/*
 * Notify-service contract for UpData items; observers receive a LongSparseArray of UpData keyed by
 * long.
 */
package com.bilibili.moduleservice.followingstate;

import android.util.LongSparseArray;

import androidx.lifecycle.Observer;

import com.bilibili.base.INotifyService;

@SuppressWarnings("unused")
public interface IUpFollowingNotifyService extends INotifyService<UpData, Observer<LongSparseArray<UpData>>> {}
