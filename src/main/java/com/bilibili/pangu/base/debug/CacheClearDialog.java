/*
 * A debug dialog with a single button that clears the image loader's memory and disk caches and
 * then closes.
 */
package com.bilibili.pangu.base.debug;

import android.content.Context;
import android.widget.TextView;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.pangu.base.R;
import com.bilibili.pangu.base.ui.dialog.PanguDialog;

public final class CacheClearDialog extends PanguDialog
{

    private final TextView clearImageCacheView;

    public CacheClearDialog( Context context )
    {
        super( context, R.layout.dialog_clear_cache );
        clearImageCacheView = (TextView)findViewById( R.id.tv_clear_bili_image_cache );
        clearImageCacheView.setOnClickListener( it ->
        {
            BiliImageLoader biliimageloader = BiliImageLoader.INSTANCE;
            // The memory cache is cleared before the disk cache, and the dialog is dismissed only
            // after both calls return.
            biliimageloader.clearMemoryCaches();
            biliimageloader.clearDiskCaches();
            dismiss();
        });
    }
}
