/*
 * Fixes INotifyService's type arguments to Long and an Observer of Long lists.
 */
package com.bilibili.module.list;

import androidx.lifecycle.Observer;

import com.bilibili.base.INotifyService;

import java.util.List;

public interface IStoryDislikeNotifyService extends INotifyService<Long, Observer<List<? extends Long>>> {
}
