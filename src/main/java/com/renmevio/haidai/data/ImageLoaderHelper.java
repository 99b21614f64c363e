package com.renmevio.haidai.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.e.a.b.f_2;
import com.e.a.b.g_2;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

    /**
     * Synchronized so two threads can't both initialize the shared loader. The application context
     * is used so the singleton holds no Activity.
     */
    public static synchronized g_2 getImageLoader(Context context) {
        // 获取ApplicationContext
        context = context.getApplicationContext();

        ensureImageDir(context);
        if (!g_2.a().b()) {
            initImageLoader(context);
        }
        return g_2.a();
    }

    /**
     * 创建图片缓存目录
     *
     * @param context ApplicationContext
     */
    private static void ensureImageDir(Context context) {
        // getExternalCacheDir can return null, which turns this path into the string
        // "null/images".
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
        f_2 options = new f_2();
        options.a(true);
        options.c(true);
        options.a(R.drawable.default_photo);
        options.b(R.drawable.default_photo);
        options.d(true);
        options.a(Bitmap.Config.RGB_565);
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, trading colour depth for memory.
        options.a(com.e.a.b.a.e.EXACTLY);
        com.e.a.b.l config = new com.e.a.b.l(context);
        config.a(options.a());
        config.a();
        config.a(getMemoryCacheSize(context));
        try {
            File cacheDir = new File(context.getExternalCacheDir() + File.separator + "images");
            config.a(new com.e.a.a.a.a.a.h(cacheDir,
                    com.e.a.b.a_2.b(),
                    524288000L));
        } catch (IOException e) {
            // If the disk cache can't be created, the loader still starts without it.
            ErrorLogger.logError(ImageFileUtils.class, null, e);
        }
        g_2.a().a(config.b());
    }

    private static int getMemoryCacheSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Three full screens at 4 bytes per pixel: 1080x1920 gives 24883200 bytes. The int can
        // overflow only on extremely large displays.
        int size = width * height * 4 * 3;
        return size;
    }

}
