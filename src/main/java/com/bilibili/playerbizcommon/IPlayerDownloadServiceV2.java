/*
 * Same contract as IPlayerDownloadService but with its own ServiceListener type, plus isShowing as
 * a state query that pairs with hide. Because the two listener types are separate interfaces, a
 * listener written for one cannot be bound to the other.
 */
package com.bilibili.playerbizcommon;

import android.content.Context;
import android.content.res.Configuration;

public interface IPlayerDownloadServiceV2 {

    public interface ServiceListener {
        void onEntriesLoaded();

        void onEntryItemChanged(Object entry);
    }

    void bindListener(ServiceListener serviceListener);

    Object getBaseEntryCrawler();

    Object getEntryCrawler();

    boolean hide();

    boolean isShowing();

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
