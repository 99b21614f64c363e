/*
 * Reads the file paths of the images listed in the external media store on a background thread and
 * hands them to the loader framework as an ArrayList of ImageBean, highest ID first.
 * onStartLoading replays the cached list in loadedImages and forces a new query when content
 * changed or nothing is cached. loadInBackground runs queryImages, and each result reaches
 * deliverImages through deliverResult, which swaps the cache and clears the list it replaces.
 * onStopLoading and onReset cancel a running load, and onReset also drops the cache.
 */
package com.renmevio.haidai.image;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renmevio.haidai.model.ImageBean;

import java.util.ArrayList;
import java.util.Collections;

public class ImageListLoader extends AsyncTaskLoader<ArrayList<ImageBean>> {

    /**
     * Last delivered list; null means nothing has loaded yet, which makes onStartLoading force a
     * query.
     */
    private ArrayList<ImageBean> loadedImages = null;

    public ImageListLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(ArrayList<ImageBean> data) {
        deliverImages(data);
    }

    @Override
    public ArrayList<ImageBean> loadInBackground() {
        return queryImages();
    }

    @Override
    public void onCanceled(ArrayList<ImageBean> data) {
        recycleImages(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();
        if (loadedImages != null) {
            loadedImages.clear();
            loadedImages = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (loadedImages != null && loadedImages.size() > 0) {
            deliverImages(loadedImages);
        }

        if (takeContentChanged() || loadedImages == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public ArrayList<ImageBean> queryImages() {

        ArrayList<ImageBean> ret = new ArrayList<ImageBean>();

        final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // Rows come back in ascending _ID order and are reversed before returning, so IDs 3, 7, 9
        // end up as 9, 7, 3.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media._ID);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext())
                    ret.add(new ImageBean(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), false));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // Newest images first
        Collections.reverse(ret);
        return ret;
    }

    /**
     * When reset, the incoming list is cleared and dropped. Otherwise it becomes the cache and
     * goes to the framework only while started, and the previous list is cleared unless it is the
     * same object, as when onStartLoading replays the cache.
     */
    public void deliverImages(ArrayList<ImageBean> images) {
        if (isReset()) {
            if (images != null) {
                images.clear();
            }
        } else {
            ArrayList<ImageBean> oldImages = loadedImages;
            loadedImages = images;
            if (isStarted()) {
                super.deliverResult(images);
            }

            if (oldImages != null && oldImages != loadedImages) {
                oldImages.clear();
            }
        }

    }

    public void recycleImages(ArrayList<ImageBean> images) {
        if (images != null) {
            images.clear();
        }
    }

}
