/*
 * AsyncTask that saves the image at the given URI to a new file. onPreExecute shows the loading
 * dialog. The background step loads the bitmap synchronously through the shared image loader and
 * writes it as JPEG. onPostExecute closes the dialog and toasts the saved path or a failure
 * message.
 */
package com.renmevio.haidai.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.renmevio.haidai.data.ImageFileUtils;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageTask extends AsyncTask<String, Integer, String> {

    final PhotoViewActivity activity;

    SaveImageTask(PhotoViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the file's absolute path, or null when the bitmap could not be loaded, was recycled,
     * or writing it failed with an IOException.
     */
    protected String saveImage(final String... params) {
        String result = null;
        final Context context = activity.getApplicationContext();
        try {
            Bitmap bitmap = ImageLoaderHelper.getImageLoader(context).loadImageSync(params[0]);
            if (bitmap != null && !bitmap.isRecycled()) {
                File imageFile = ImageFileUtils.createImageFile();
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // Quality 100 is the top of JPEG's 0 to 100 range.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                result = imageFile.getAbsolutePath();
            }
        } catch (IOException e) {
            ErrorLogger.logError(this, null, e);
        }
        return result;
    }

    protected void showSaveResult(final String result) {
        activity.dismissLoadingDialog();
        // A null result from saveImage lands here, so every kind of failure shows the same
        // message.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(activity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), "图片已保存到：" + result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return saveImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showSaveResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialog();
    }
}
