package com.renmevio.haidai.data;

import org.json.JSONObject;

/**
 * No-op callback, used when the caller passes none.
 */
public class EmptyUploadCallback implements com.f.a.c.k {

    final PhotoUploader owner;

    public EmptyUploadCallback(PhotoUploader owner) {
        this.owner = owner;
    }

    @Override
    public void a(String s, com.f.a.b.q info, JSONObject jsonObject) {

    }
}
