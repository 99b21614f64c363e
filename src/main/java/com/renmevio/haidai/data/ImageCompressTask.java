package com.renmevio.haidai.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.log.ErrorLogger;

import java.io.ByteArrayOutputStream;

class ImageCompressTask implements Runnable {

    final PhotoUploader owner;
    final String filePath;
    final int[] outSize;
    final boolean usePrimaryDir;
    final com.f.a.c.k callback;
    final com.f.a.c.r listener;

    ImageCompressTask(PhotoUploader owner, String filePath, int[] outSize, boolean usePrimaryDir, com.f.a.c.k callback, com.f.a.c.r listener) {
        this.owner = owner;
        this.filePath = filePath;
        this.outSize = outSize;
        this.usePrimaryDir = usePrimaryDir;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the dimensions, without allocating pixels.
            BitmapFactory.decodeFile(filePath, options);

            // 按屏幕尺寸计算采样率
            DisplayMetrics metrics = HdApplication.getInstance().getResources().getDisplayMetrics();
            int targetWidth = metrics.widthPixels;
            int targetHeight = metrics.heightPixels;

            com.e.a.b.a.f size = new com.e.a.b.a.f(options.outWidth, options.outHeight);

            com.e.a.b.a.f screen = new com.e.a.b.a.f(targetWidth, targetHeight);

            options.inSampleSize = com.e.a.c.a_2.a(size, screen, com.e.a.b.a.i.FIT_INSIDE,
                    true);

            options.inJustDecodeBounds = false;

            // decodeFile returns null for an unreadable file. The resulting NullPointerException
            // is caught below and reported as a failure.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

            // outSize needs at least two slots; shorter or null arrays are left alone.
            if (outSize != null && outSize.length > 1) {
                outSize[0] = bitmap.getWidth();
                outSize[1] = bitmap.getHeight();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            bitmap.recycle();

            owner.uploadBytes(usePrimaryDir, baos.toByteArray(), callback, listener);

            baos.close();

            // Only temporary files in the app's cache are deleted; user images elsewhere stay.
            if (ImageFileUtils.isInCacheDir(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        } catch (Exception e) {
            if (callback != null) {
                // The failure is reported with a null key and null response body.
                callback.a(null, com.f.a.b.q.a(), null);
            }
            ErrorLogger.logError(this, null, e);
        }
    }
}
