/*
 * Checked exception thrown by PhotoUploader for an empty path or empty bytes; it keeps the
 * uploader that threw it.
 */
package com.renmevio.haidai.data;

public class UploadException extends Exception {
    final PhotoUploader owner;

    public UploadException(PhotoUploader owner, String msg) {
        super(msg);
        this.owner = owner;
    }
}
