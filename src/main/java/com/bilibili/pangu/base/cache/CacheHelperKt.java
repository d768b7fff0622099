package com.bilibili.pangu.base.cache;

import android.content.Context;

import com.bilibili.commons.io.FileUtils;

import java.io.File;

import kotlin.text.k_2;

public final class CacheHelperKt
{

    public static final void clearShareCache( Context context )
    {
        File dir = context.getExternalFilesDir( null );
        File[] files;
        // A null directory, such as when external storage is unavailable, or a null listing means
        // there is nothing to delete.
        if( dir != null && ( files = dir.listFiles( ( file, name ) -> k_2.v( name, "share", false, 2, null ) ) ) != null )
        {
            File file1;
            for( int i = 0; i < files.length; )
            {
                file1 = files[ i ];
                i++;
                // Each matching entry is removed in turn, and no result is reported back.
                FileUtils.deleteQuietly( file1 );
            }

        } else
        {
            return;
        }
    }
}
