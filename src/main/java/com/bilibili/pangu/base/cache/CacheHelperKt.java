/*
 * Deletes every entry in the app's external files directory whose name starts with "share", and
 * ignores any failure.
 */
package com.bilibili.pangu.base.cache;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;


public final class CacheHelperKt
{

    public static final void clearShareCache( Context context )
    {
        File dir = context.getExternalFilesDir( null );
        File[] files;
        // Stops when external storage is unavailable (null directory) or the listing fails (null
        // array).
        if( dir != null && ( files = dir.listFiles( ( file, name ) -> name.startsWith( "share" ) ) ) != null )
        {
            File file1;
            for( int i = 0; i < files.length; )
            {
                file1 = files[ i ];
                i++;
                // deleteQuietly also removes directories recursively and swallows errors, so one
                // bad entry does not stop the loop.
                FileUtils.deleteQuietly( file1 );
            }

        } else
        {
            return;
        }
    }
}
