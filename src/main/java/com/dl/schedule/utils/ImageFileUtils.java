/*
 * Turns an image location string into a filesystem path: strings containing a content URI are
 * resolved through the ContentResolver's DATA column, and everything else is returned unchanged.
 */
package com.dl.schedule.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageFileUtils {

    /**
     * 转换 content:// uri
     */
    public static String getFilePathFromUri(String filePath, Context context) {
        // Matches the marker anywhere in the string, not only as a prefix; filePath must be
        // non-null.
        if (filePath.contains("content://")){
            return  getFilePathByUri_BELOWAPI11(Uri.parse(filePath),context);
        }
        return filePath;
    }

    /**
     * 根据URI的_data列获取真实文件路径
     * @return 文件路径，获取不到时为null
     */
    public static String getFilePathByUri_BELOWAPI11(Uri uri, Context context) {
        String filePath = null;
        // Non-content schemes such as file skip the query and yield null.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty result leaves filePath null.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                // Closed after reading, whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }
}
