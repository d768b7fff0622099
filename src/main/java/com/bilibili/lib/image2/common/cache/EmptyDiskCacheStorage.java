/*
 * A disk storage for the image cache that never holds anything. Lookups report a miss: contains
 * and touch return false and getResource returns null. Both remove methods return -1, and clearAll
 * and purgeUnexpectedResources do nothing. insert, getEntries and getDumpInfo throw
 * RuntimeException, so callers must not write to, list or dump this storage.
 */
package com.bilibili.lib.image2.common.cache;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.disk.DiskStorage;

import java.util.Collection;

public final class EmptyDiskCacheStorage implements DiskStorage {

    /**
     * Reports the storage as disabled, matching the fact that it never stores entries.
     */
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    @Override
    public DiskStorage.Inserter insert(String cacheKey, Object parameter) {
        throw new RuntimeException("not support insert");
    }

    @Override
    public boolean contains(String cacheKey, Object parameter) {
        return false;
    }

    public boolean touch(String cacheKey, Object parameter) {
        return false;
    }

    @Override
    public BinaryResource getResource(String cacheKey, Object parameter) {
        return null;
    }

    @Override
    public Collection<DiskStorage.Entry> getEntries() {
        throw new RuntimeException("not support insert");
    }

    @Override
    public long remove(String cacheKey) {
        // Returns -1 instead of a byte count because nothing is ever stored to remove.
        return -1;
    }

    @Override
    public long remove(DiskStorage.Entry entry) {
        return -1;
    }

    @Override
    public void clearAll() {

    }

    @Override
    public void purgeUnexpectedResources() {

    }

    public DiskStorage.DiskDumpInfo getDumpInfo() {
        throw new RuntimeException("not support getDumpInfo");
    }

    public String getStorageName() {
        return "EmptyDiskCacheStorage";
    }

}
