package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for UMeng share's UMImage (library not served): a link's thumbnail. The share sheet
 * gets the link as text, which carries no image, so the bitmap is not kept.
 */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
