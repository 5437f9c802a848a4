/*
 * Deletes single files or whole directory trees, and copies a gallery image behind a content URI
 * into the app cache so the rest of the code can work with a plain file path.
 */
package com.ralmenix.lxj.biz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * 删除文件，目录则连同其内容一起删除
     */
    public void deleteDirFile(File file) {
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied, so the recursion is
            // guarded.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirFile(child);
                }
            }
        }
        // Runs after the children are removed because a directory must be empty to be deleted; the
        // boolean result is ignored.
        file.delete();
    }

    /**
     * 把相册选中的图片复制到缓存目录，返回副本路径（上传后删除的只是副本）；失败返回""
     */
    public String getPicPathFromGallery(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        // No intent or no URI gives an empty string, the same as a failed copy.
        if (uri == null) return "";
        // The timestamp keeps successive picks from overwriting each other; the copy is always
        // named .jpg.
        File copy = new File(context.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
