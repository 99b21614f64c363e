/*
 * Shrinks a local image before upload, on the thread that PhotoUploader.uploadFromPath starts. It
 * reads the image bounds and picks a sample size from the screen size. It then decodes, writes the
 * decoded size into the caller's array, recompresses to JPEG at quality 60 and hands the bytes to
 * the owner's uploadBytes. An exception anywhere along the way is logged and reported to the
 * callback as a zero-size response, so a failure still reaches the caller.
 */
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
    /**
     * Receives the decoded width and height at indexes 0 and 1 when it has at least two slots;
     * null or shorter arrays are left untouched.
     */
    final int[] outSize;
    final boolean usePrivateToken;
    final com.qiniu.android.storage.UpCompletionHandler callback;
    final com.qiniu.android.storage.UploadOptions uploadOptions;

    ImageCompressTask(PhotoUploader owner, String filePath, int[] outSize, boolean usePrivateToken, com.qiniu.android.storage.UpCompletionHandler callback, com.qiniu.android.storage.UploadOptions uploadOptions) {
        this.owner = owner;
        this.filePath = filePath;
        this.outSize = outSize;
        this.usePrivateToken = usePrivateToken;
        this.callback = callback;
        this.uploadOptions = uploadOptions;
    }

    @Override
    public void run() {
        try {


            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which the
            // sample-size step below needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // 按屏幕尺寸计算采样率
            DisplayMetrics metrics = HdApplication.getInstance().getResources().getDisplayMetrics();
            int targetWidth = metrics.widthPixels;
            int targetHeight = metrics.heightPixels;

            com.nostra13.universalimageloader.core.assist.ImageSize size = new com.nostra13.universalimageloader.core.assist.ImageSize(options.outWidth, options.outHeight);

            com.nostra13.universalimageloader.core.assist.ImageSize screen = new com.nostra13.universalimageloader.core.assist.ImageSize(targetWidth, targetHeight);

            // FIT_INSIDE against the screen size, with the final true asking for power-of-two
            // scaling, sets how many source pixels are skipped per decoded pixel.
            options.inSampleSize = com.nostra13.universalimageloader.utils.ImageSizeUtils.computeImageSampleSize(size, screen, com.nostra13.universalimageloader.core.assist.ViewScaleType.FIT_INSIDE,
                    true);

            // Must be reset before the real decode, or decodeFile would again return only bounds.
            options.inJustDecodeBounds = false;

            // If decoding fails this is null, and the next bitmap call throws into the catch
            // below.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

            if (outSize != null && outSize.length > 1) {
                outSize[0] = bitmap.getWidth();
                outSize[1] = bitmap.getHeight();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            // The JPEG bytes are already in baos, so the pixels can be released before the upload
            // call.
            bitmap.recycle();

            owner.uploadBytes(usePrivateToken, baos.toByteArray(), callback, uploadOptions);

            baos.close();

            // Only files inside the app's external cache dir are deleted, and only after the bytes
            // were handed to uploadBytes; a file elsewhere is kept.
            if (ImageFileUtils.isInCacheDir(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        } catch (Exception e) {
            // A null callback gets no failure notice here, whereas uploadBytes swaps in an empty
            // handler.
            if (callback != null) {
                callback.complete(null, com.qiniu.android.http.ResponseInfo.zeroSize(), null);
            }
            ErrorLogger.logError(this, null, e);
        }
    }
}
