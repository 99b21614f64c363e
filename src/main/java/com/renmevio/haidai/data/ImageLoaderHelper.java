/*
 * Gives the app one shared Universal Image Loader instance, configured on first use. Each call
 * makes sure the external images cache folder exists. If the loader is not yet initialised, it is
 * set up with memory and disk caching, one placeholder for loading and failure, EXIF-aware RGB_565
 * bitmaps, a memory cache sized from the screen and a disk cache in that folder.
 */
package com.renmevio.haidai.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

    /**
     * Synchronized, so two threads asking at the same time cannot both run initImageLoader; the
     * configuration keeps the application context rather than the caller's.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        // 获取ApplicationContext
        context = context.getApplicationContext();

        ensureImageDir(context);
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(context);
        }
        return ImageLoader.getInstance();
    }

    /**
     * 创建图片缓存目录
     *
     * @param context ApplicationContext
     */
    private static void ensureImageDir(Context context) {
        // Same folder that initImageLoader uses for the disk cache.
        File dir = new File(context.getExternalCacheDir() + File.separator + "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 初始化 UniversalImageLoader
     *
     * @param context ApplicationContext
     */
    private static void initImageLoader(Context context) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.showImageOnLoading(R.drawable.default_photo);
        options.showImageOnFail(R.drawable.default_photo);
        options.considerExifParams(true);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        options.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.defaultDisplayImageOptions(options.build());
        config.denyCacheImageMultipleSizesInMemory();
        config.memoryCacheSize(getMemoryCacheSize(context));
        try {
            File cacheDir = new File(context.getExternalCacheDir() + File.separator + "images");
            // Disk cache is capped at 524288000 bytes, which is 500 MiB; if creating it throws
            // IOException, the error is logged and the loader is built without this disk cache
            // setting.
            config.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(cacheDir,
                    com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator(),
                    524288000L));
        } catch (IOException e) {
            ErrorLogger.logError(ImageFileUtils.class, null, e);
        }
        ImageLoader.getInstance().init(config.build());
    }

    private static int getMemoryCacheSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Room for three full-screen frames at 4 bytes per pixel; for example 1080x1920 gives
        // 1080*1920*4*3 = 24,883,200 bytes.
        return width * height * 4 * 3;
    }

}
