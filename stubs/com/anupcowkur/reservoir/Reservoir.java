/*
 * Keeps each value as UTF-8 JSON, written and read with one shared Gson, in its own file under
 * cacheDir/reservoir, named by the lowercase hex SHA-1 of the key. Every call before init fails
 * with IOException, and put overwrites any earlier value.
 */
package com.anupcowkur.reservoir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Reservoir cache library: a small key/value store that keeps each value as
 * JSON (Gson) in one file under the context's cache dir. The size given to init is not enforced.
 */
public class Reservoir {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static File dir;

    public static synchronized void init(Context context, int maxSize) throws IOException {
        File cacheDir = new File(context.getCacheDir(), "reservoir");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        dir = cacheDir;
    }

    public static void put(String key, Object object) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file(key)), UTF_8);
        try {
            GSON.toJson(object, writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Throws IOException when nothing is stored under the key.
     */
    public static <T> T get(String key, Class<T> classOfT) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file(key)), UTF_8);
        try {
            return GSON.fromJson(reader, classOfT);
        } finally {
            reader.close();
        }
    }

    /**
     * Deletes on the calling thread, then tells the callback, if any.
     */
    public static void deleteAsync(String key, ReservoirDeleteCallback callback) {
        try {
            File file = file(key);
            if (file.exists() && !file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
