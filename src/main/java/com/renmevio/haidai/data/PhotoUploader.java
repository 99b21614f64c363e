/*
 * Uploads images through a Qiniu UploadManager. uploadFromPath starts a new thread with an
 * ImageCompressTask, which shrinks the file and calls back into uploadBytes. uploadBytes picks the
 * private or public token, makes a random key and passes the bytes, token and callback to the
 * client. The two tokens are set through setters and read at each upload.
 */
package com.renmevio.haidai.data;

import android.text.TextUtils;

import java.util.UUID;

public class PhotoUploader {

    /**
     * Lazily created shared instance; the public constructor still allows separate uploaders with
     * their own client and tokens.
     */
    private static PhotoUploader instance;
    private com.qiniu.android.storage.UploadManager client = null;
    private String privateToken;
    private String publicToken;

    public PhotoUploader() {
        client = new com.qiniu.android.storage.UploadManager();
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static PhotoUploader getInstance() {
        if (instance == null) {
            synchronized (PhotoUploader.class) {
                if (instance == null) {
                    instance = new PhotoUploader();
                }
            }
        }
        return instance;
    }

    public void setPrivateToken(String privateToken) {
        this.privateToken = privateToken;
    }

    public void setPublicToken(String publicToken) {
        this.publicToken = publicToken;
    }

    public void uploadFromPath(final boolean usePrivateToken,
                               final String path,
                               final com.qiniu.android.storage.UpCompletionHandler callback,
                               final com.qiniu.android.storage.UploadOptions uploadOptions,
                               final int[] sizes) throws UploadException {

        // Only an empty or null path fails before the thread starts; later failures are reported
        // through the callback, if one was given.
        if (TextUtils.isEmpty(path)) {
            throw new UploadException(this, "the image path is empty");
        }

        // One new thread per call, so several uploads compress in parallel.
        new Thread(new ImageCompressTask(this, path, sizes, usePrivateToken, callback, uploadOptions)).start();
    }

    public void uploadBytes(boolean usePrivateToken,
                            byte[] bytes,
                            com.qiniu.android.storage.UpCompletionHandler callback,
                            com.qiniu.android.storage.UploadOptions uploadOptions) throws UploadException {

        if (bytes == null || bytes.length < 1) {
            throw new UploadException(this, "the bitmap is empty");
        }

        // Each upload gets a fresh key, trade_ followed by a random UUID, so repeated uploads of
        // the same image get different names.
        String key = "trade_" + UUID.randomUUID().toString();
        // The token is null if the matching setter was never called.
        String token = usePrivateToken ? privateToken : publicToken;
        // Guarantees the client a non-null completion handler.
        if (callback == null) {
            callback = new EmptyUploadCallback(this);
        }

        client.put(bytes, key, token, callback, uploadOptions);

    }
}
