/*
 * Deletes a file by path and returns File.delete's result, false when nothing was removed.
 */
package com.renmevio.haidai.data;

import java.io.File;

public abstract class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }
}
