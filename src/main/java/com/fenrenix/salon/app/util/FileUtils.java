/*
 * Holds the app's folder under the public Pictures directory and the file saved there, and copies
 * files byte for byte. createAppDir must run before writing to APP_PATH when the folder may not
 * exist yet.
 */
package com.fenrenix.salon.app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 应用在公共图片目录下的文件夹
     */
    private static final String APP_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + File.separator + "salon";

    /**
     * 保存到相册的图片
     */
    public static final String APP_PATH = APP_DIR + File.separator + "salon_save.jpg";

    /**
     * Creates the app's folder for saved pictures if it is missing.
     */
    public static void createAppDir() {
        File dir = new File(APP_DIR);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
    }

    /**
     * Copies the bytes of src to dest, replacing dest.
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // The output is opened inside the outer try, so the input is still closed if dest
            // cannot be opened.
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read gives -1 at end of file. Only the bytes read are written, because the last
                // chunk is usually shorter than 8192.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The output is closed even when a write throws, and then the outer finally closes
                // the input.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
