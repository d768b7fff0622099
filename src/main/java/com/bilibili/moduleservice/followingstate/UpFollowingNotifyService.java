package com.bilibili.moduleservice.followingstate;

import android.util.LongSparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class UpFollowingNotifyService implements IUpFollowingNotifyService {

    private final LongSparseArray<UpData> upDataMap = new LongSparseArray<>();
    private final MutableLiveData<LongSparseArray<UpData>> upDataLiveData = new MutableLiveData<>();

    @Override
    public void postNotify(UpData data) {
        // The lock serialises writers. append adds in ascending key order, and an existing up id
        // gets its entry replaced.
        final LongSparseArray<UpData> snapshot;
        synchronized (upDataMap) {
            upDataMap.append(data.getUpId(), data);
            snapshot = upDataMap.clone();
        }
        // postValue delivers on the main thread, and several posts before delivery collapse into
        // one. A copy of the map taken under the lock is posted every time.
        upDataLiveData.postValue(snapshot);
    }

    @Override
    public void removeObserver(Observer<LongSparseArray<UpData>> observer) {
        upDataLiveData.removeObserver(observer);
    }

    @Override
    public void addObserver(LifecycleOwner owner, Observer<LongSparseArray<UpData>> observer) {
        upDataLiveData.observe(owner, observer);
    }

    @Override
    public void addObserver(Observer<LongSparseArray<UpData>> observer) {
        upDataLiveData.observeForever(observer);
    }

}
