/*
 * Routes account events by Topic to the matching AccountDataSource objects. Sources must be added
 * with addDataSource before anyone subscribes, because subscribe and unsubscribe only log an error
 * when no source matches. The list is copy-on-write and each method locks on it, so lookups,
 * notifications and additions made from different threads do not interleave.
 */
package com.bilibili.pangu.base.account.subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.android.log.BLog;

public final class AccountTopicManager {

    private final List<AccountDataSource> dataSources;
    private final String tag;


    public AccountTopicManager() {
        this.tag = "AccountTopicManager";
        this.dataSources = new CopyOnWriteArrayList<AccountDataSource>();
    }

    public final void addDataSource(AccountDataSource accountDataSource) {
        synchronized (dataSources) {
            // There is no duplicate check, so a source added twice is notified twice for each
            // event.
            dataSources.add(accountDataSource);
        }
    }

    /**
     * Returns the first source whose topic matches, or null; when several sources share a topic,
     * only that first one receives subscriptions.
     */
    public final AccountDataSource getDataSource(Topic topic) {
        synchronized (dataSources) {
            for (AccountDataSource dataSource : dataSources) {
                if (dataSource.isSameTopic(topic)) {
                    return dataSource;
                }
            }
            return null;
        }
    }

    /**
     * Unlike getDataSource, this notifies every source with the given topic. It returns without
     * waiting for delivery, because each source posts to the main thread.
     */
    public final void notifyStateChanged(Topic tag, String msg) {
        synchronized (dataSources) {
            for (AccountDataSource dataSource : dataSources) {
                if (dataSource.isSameTopic(tag)) {
                    dataSource.notifyChanged(tag, msg);
                }
            }
        }
    }

    public final void removeDataSource(AccountDataSource accountDataSource) {
        synchronized (dataSources) {
            dataSources.remove(accountDataSource);
        }
    }

    public final void subscribe(Topic topic, AccountObserver accountObserver) {
        AccountDataSource dataSource = getDataSource(topic);
        if (dataSource != null) {
            dataSource.registerObserver(accountObserver);
        } else {
            BLog.e(tag, "can not find data source for topic " + topic);
        }
    }

    public final void unsubscribe(Topic topic, AccountObserver accountObserver) {
        AccountDataSource dataSource = getDataSource(topic);
        if (dataSource != null) {
            dataSource.unregisterObserver(accountObserver);
        } else {
            BLog.e(tag, "can not find data source for topic " + topic);
        }
    }
}
