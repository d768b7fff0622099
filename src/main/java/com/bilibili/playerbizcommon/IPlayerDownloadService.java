/*
 * Contract for a player download service. It is prepared with a context and an id, receives load
 * results, clicks and lifecycle events, and reports entry loading and entry changes through one
 * bound ServiceListener. Entries, data and crawlers are typed as Object, so callers must cast
 * them.
 */
package com.bilibili.playerbizcommon;

import android.content.Context;
import android.content.res.Configuration;

public interface IPlayerDownloadService {

    public interface ServiceListener {
        void onEntriesLoaded();

        void onEntryItemChanged(Object entry);
    }

    void bindListener(ServiceListener serviceListener);

    Object getBaseEntryCrawler();

    Object getEntryCrawler();

    boolean hide();

    void onActivityResult(int requestCode, int resultCode);

    void onClickDownload(Object item, long id);

    void onConfigurationChanged(Configuration configuration);

    void onDestroy();

    void onLoadSucceed(Object data);

    void prepare(Context context, long id);

    void setCurrentPageCid(long cid);

    void startDownloadService(long id);

    void stopDownloadService();

    void unbindListener();
}
