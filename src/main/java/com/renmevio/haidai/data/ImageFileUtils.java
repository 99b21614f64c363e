/*
 * Builds file locations for images: time-named files in a public pictures folder, temp files in
 * the app's external cache, a test for whether a path lies in that cache, and PNG encoding of a
 * bitmap. Parent folders are created on demand.
 */
package com.renmevio.haidai.data;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.renmevio.haidai.HdApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {

    /**
     * Returns a File in the public pictures dir; only its folder is created, not the file itself.
     */
    public static File createImageFile() {
        return createImageFileIn(getPicturesDir());
    }

    public static File createPhotoFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(HdApplication.getInstance().getExternalCacheDir() + File.separator + "photos");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile creates the empty file on disk and puts a generated number between prefix
        // and suffix, so two calls in the same second still get different names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    private static File createImageFileIn(String dir) {
        // Millisecond stamp in the name, so calls in the same millisecond get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS")
                .format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File file = new File(dir + "/" + imageFileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        return file;
    }

    public static String getPicturesDir() {
        String picturesDir = "";
        // API 8 and later ask the platform for the shared Pictures directory; older versions use a
        // fixed SD-card path. Both end in a haidai subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString()
                    + File.separator + "haidai";
        } else {
            picturesDir = "/mnt/sdcard/Pictures/" + File.separator + "haidai";
        }
        return picturesDir;
    }

    public static boolean isInCacheDir(String path) {
        String cacheDir = HdApplication.getInstance().getExternalCacheDir().getAbsolutePath();
        // Plain string prefix test against the absolute cache path; a null path is never counted
        // as in the cache.
        return path != null && path.startsWith(cacheDir);
    }

    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        // The pixels are already encoded into os, so they can be released here when the caller
        // asks.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] data = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
