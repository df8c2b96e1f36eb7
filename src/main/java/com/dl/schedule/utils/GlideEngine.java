/*
 * Adapts PictureSelector's image-loading calls to Glide: each method starts a Glide request tied
 * to the given Context and loads the URL straight into the ImageView. One instance is shared; it
 * is created lazily under the class lock. Album covers and grid thumbnails are decoded at fixed
 * pixel sizes and center-cropped, while previews load at Glide's default size.
 */
package com.dl.schedule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 *    desc   : PictureSelector 的图片加载引擎，用 Glide 加载
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine sInstance;

    private GlideEngine() {
    }

    /**
     * 取得唯一实例
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (sInstance == null) {
            sInstance = new GlideEngine();
        }
        return sInstance;
    }

    /**
     * 加载大图（预览）
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 按给定大小加载图片
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override makes Glide decode at this width and height in pixels instead of the view's
        // size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    /**
     * 加载相册封面
     */
    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // The size is 180 by 180 pixels whatever the screen density; centerCrop fills the square
        // and cuts off the edges of a non-square image.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    /**
     * 加载列表里的缩略图
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pauses or resumes every request held by Glide's request manager for this Context.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
