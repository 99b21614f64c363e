package com.renmevio.haidai.data;

import android.text.TextUtils;

import java.util.UUID;

public class PhotoUploader {

    private static PhotoUploader instance;
    private com.qiniu.android.storage.UploadManager client = null;
    private String primaryDir;
    private String secondaryDir;

    public PhotoUploader() {
        client = new com.qiniu.android.storage.UploadManager();
    }

    /**
     * Double-checked lazy singleton; the field is not volatile.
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

    public void setPrimaryDir(String primaryDir) {
        this.primaryDir = primaryDir;
    }

    public void setSecondaryDir(String secondaryDir) {
        this.secondaryDir = secondaryDir;
    }

    /**
     * Compression and upload run on a new thread, so only the empty path is reported
     * synchronously. Later failures go to the callback.
     */
    public void uploadFromPath(final boolean primary,
                               final String path,
                               final com.qiniu.android.storage.UpCompletionHandler callback,
                               final com.qiniu.android.storage.UploadOptions progressListener,
                               final int[] sizes) throws UploadException {

        if (TextUtils.isEmpty(path)) {
            throw new UploadException(this, "the image path is empty");
        }

        new Thread(new ImageCompressTask(this, path, sizes, primary, callback, progressListener)).start();
    }

    public void uploadBytes(boolean primary,
                            byte[] bytes,
                            com.qiniu.android.storage.UpCompletionHandler callback,
                            com.qiniu.android.storage.UploadOptions progressListener) throws UploadException {

        if (bytes == null || bytes.length < 1) {
            throw new UploadException(this, "the bitmap is empty");
        }

        // Each upload gets a unique "trade_" key, so repeated uploads never overwrite each other.
        String uuid = "trade_" + UUID.randomUUID().toString();
        // The directory is null if the matching setter was never called.
        String dir = primary ? primaryDir : secondaryDir;
        // The client always gets a non-null callback.
        if (callback == null) {
            callback = new EmptyUploadCallback(this);
        }

        client.put(bytes, uuid, dir, callback, progressListener);

    }
}
