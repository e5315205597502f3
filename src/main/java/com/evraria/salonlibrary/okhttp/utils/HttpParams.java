/*
 * Collects request parameters as ordered, multi-valued maps of text values and file entries, which
 * HttpUtils reads directly to build query strings, form bodies or multipart bodies. Adding a key
 * that already exists appends a value rather than replacing it. Each files overload funnels into
 * the four-argument version, filling in the file's own name and a guessed MIME type when they are
 * not given.
 */
package com.evraria.salonlibrary.okhttp.utils;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Http 请求参数封装类
 */
public class HttpParams {

    /**
     * Insertion order is kept, so parameters appear in the URL or body in the order they were
     * added, and each key maps to every value added under it.
     */
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    //文件包装器
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        /**
         * fileSize is read once at construction, so later changes to the file are not reflected;
         * for a missing file File.length gives 0.
         */
        public long fileSize;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            this.fileSize = file.length();
        }

        @Override
        public String toString() {
            return "FileWrapper{" +
                    "file=" + file +
                    ", fileName='" + fileName +
                    ", contentType=" + contentType +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    /**
     * 普通参数
     * @return LinkedHashMap params
     */
    public LinkedHashMap<String, List<String>> params() {
        // The live map is returned, so changes made through it alter this object's parameters.
        return params;
    }

    /**
     * 文件参数参数
     * @return LinkedHashMap fileParams
     */
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap() {
        return fileParamsMap;
    }

    /**
     * 添加 Params
     * @param key   参数名
     * @param value 参数值
     */
    public HttpParams params(String key, String value) {
        // Null keys or values are dropped without notice; for example, params("a","1") then
        // params("a","2") gives a -> [1, 2].
        if (key != null && value != null) {
            List<String> arr = params.get(key);
            if(arr == null){
                arr = new ArrayList<>();
                params.put(key, arr);
            }

            arr.add(value);
        }

        return this;
    }

    /**
     * 添加 Params
     */
    public HttpParams params(Map<String, String> map) {
        if(map != null){
            for(String key : map.keySet()){
                // Each map entry goes through the single-value method, so null values are skipped
                // and existing keys gain an extra value.
                this.params(key, map.get(key));
            }
        }

        return this;
    }

    /**
     * 删除 Params
     */
    public HttpParams removeParam(String key){
        // Removes every value stored under the key at once.
        this.params.remove(key);
        return this;
    }

    /**
     * 删除所有 Params
     */
    public HttpParams removeAllParams(){
        this.params.clear();
        return this;
    }

    /**
     * 添加 files 参数
     */
    public HttpParams files(String filesKey, String filePath) {
        this.files(filesKey, new File(filePath));
        return this;
    }

    /**
     * 添加 files 参数
     */
    public HttpParams files(String filesKey, File file) {
        // The file's own name becomes the upload name, so file must not be null here.
        this.files(filesKey, file, file.getName());
        return this;
    }

    /**
     * 添加 files 参数
     */
    public HttpParams files(String key, File file, String fileName) {
        this.files(key, file, fileName, this.guessMimeType(fileName));
        return this;
    }

    /**
     * 添加 files 参数，并指定文件 contentType
     */
    public HttpParams files(String key, File file, String fileName, MediaType contentType) {
        // A null key drops the file, while a null file would fail when FileWrapper reads its
        // length.
        if(key != null){
            List<FileWrapper> arr = fileParamsMap.get(key);
            if(arr == null){
                arr = new ArrayList<>();
                fileParamsMap.put(key, arr);
            }

            arr.add(new FileWrapper(file, fileName, contentType));
        }

        return this;
    }

    /**
     * 移除 File 参数
     */
    public HttpParams removeFile(String key){
        this.fileParamsMap.remove(key);
        return this;
    }

    /**
     * 移除所有 File 参数
     */
    public HttpParams removeAllFiles(){
        this.fileParamsMap.clear();
        return this;
    }

    /**
     * 自动猜测 MimeType
     */
    private MediaType guessMimeType(String filename) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // '#' characters are stripped before the lookup, and a name whose extension the platform
        // table does not know falls back to application/octet-stream.
        String contentType = fileNameMap.getContentTypeFor(filename.replace("#", ""));
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return MediaType.parse(contentType);
    }

}
