/*
 * Helpers that turn request data into OkHttp pieces and back. They append encoded query parameters
 * to URLs, copy header maps onto a Request.Builder, build a form or multipart body from
 * HttpParams, and pull parameters back out of a URL or a built Request. The request classes call
 * appendHeaders and appendUrlListParams while building, and BodyRequest falls back to
 * generateMultipartRequestBody. getRequestParams reuses getUrlParams and then adds the fields of a
 * POST body.
 */
package com.evraria.salonlibrary.okhttp.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evraria.salonlibrary.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Http相关工具类
 */
public class HttpUtils {

    /**
     * 添加URL  请求参数
     * <p>
     *     将默认参数，拼接成 key=value的形式
     * </p>
     */
    public static String appendUrlListParams(String url, Map<String, List<String>> params) {
        // An empty URL or a null map returns the URL untouched.
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }

        try {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);

            // A '?' or '&' after the first character means a query already exists, so parameters
            // are joined with '&'; otherwise '?' opens the query.
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                urlBuffer.append("&");
            } else {
                urlBuffer.append("?");
            }

            for (HashMap.Entry<String, List<String>> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    for (String item : entry.getValue()) {
                        // Only values are URL-encoded as UTF-8; keys are appended exactly as
                        // given.
                        if (item == null) {
                            continue;
                        }

                        urlBuffer.append(entry.getKey());
                        urlBuffer.append("=");
                        urlBuffer.append(URLEncoder.encode(item, "UTF-8"));
                        urlBuffer.append("&");
                    }
                }
            }

            // 去掉末尾多余的分隔符
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);

            return urlBuffer.toString();
        } catch (UnsupportedEncodingException exception) {
            Log.e(exception.getLocalizedMessage());
        }

        return url;
    }

    /**
     * 添加URL  请求参数
     * <p>
     *     将默认参数，拼接成 key=value的形式
     * </p>
     */
    public static String appendUrlMapParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }

        try {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);

            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                urlBuffer.append("&");
            } else {
                urlBuffer.append("?");
            }

            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    urlBuffer.append(entry.getKey());
                    urlBuffer.append("=");
                    urlBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    urlBuffer.append("&");
                }
            }

            // 去掉末尾多余的分隔符
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);

            return urlBuffer.toString();
        } catch (UnsupportedEncodingException exception) {
            Log.e(exception.getLocalizedMessage());
        }

        return url;
    }

    /**
     * 添加头信息
     * @param builder Request.Builder
     * @param headers 头信息
     * @return Request.Builder
     */
    public static Request.Builder appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // header() replaces any value already set on the builder under that name, and
                    // entries with a null key or value are skipped.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }

        return builder;
    }

    /**
     * 构建多表单请求体 MultipartBody
     * @param params HttpParams
     * @return RequestBody
     */
    public static RequestBody generateMultipartRequestBody(HttpParams params, boolean isMultipart) {

        // A url-encoded FormBody is built when there are no files and multipart is not
        // forced, or when no part would be added. Any file forces multipart/form-data.
        if(params.fileParamsMap.isEmpty() && !isMultipart){
            //没有文件参数，使用FormBody

            FormBody.Builder builder = new FormBody.Builder();

            // Each value of a repeated key becomes its own form field, in insertion order.
            for (String key : params.params.keySet()) {
                for (String item : params.params.get(key)) {
                    builder.add(key, item);
                }
            }

            return builder.build();
        } else {
            //使用MultipartBody
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // hasPart records whether anything was added, because OkHttp's
            // MultipartBody.Builder.build throws IllegalStateException when it has no parts.
            boolean hasPart = false;

            if (!params.params.isEmpty()) {
                for (HashMap.Entry<String, List<String>> entry : params.params.entrySet()) {
                    String key = entry.getKey();
                    for (String item : entry.getValue()) {
                        builder.addFormDataPart(key, item);
                        hasPart = true;
                    }
                }
            }

            if (!params.fileParamsMap.isEmpty()) {
                for (HashMap.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                    String key = entry.getKey();
                    for (HttpParams.FileWrapper fileWrapper : entry.getValue()) {
                        // Each file becomes its own part named by key, with its stored file name
                        // and content type; the file contents are read when the body is written,
                        // not here.
                        RequestBody rb = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                        builder.addFormDataPart(key, fileWrapper.fileName, rb);
                        hasPart = true;
                    }
                }
            }

            return hasPart ? builder.build() : new FormBody.Builder().build();
        }
    }

    /**
     * 获取URL 文件名
     */
    private static String getUrlFileName(String url) {
        int lastQMPos = url.lastIndexOf('?');
        if (lastQMPos > 1) {
            return url.substring(url.lastIndexOf('/') + 1, lastQMPos);
        } else {
            return url.substring(url.lastIndexOf('/') + 1);
        }
    }

    /**
     * 删除文件
     * @param path 绝对路径
     * @return 删除是否成功
     */
    public static boolean deleteFile(String path){
        // An empty path or a path that does not exist counts as success; a directory is left alone
        // and reported as false, and otherwise the result of File.delete is returned.
        if(TextUtils.isEmpty(path)){
            return true;
        }

        File file = new File(path);
        if(!file.exists()){
            return true;
        }

        if(file.isFile()){
            return file.delete();
        }

        return false;
    }

    /**
     * 获取链接中的所有参数
     * @param url 请求链接
     * @return Map<String, String> 参数
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if(url == null){
            return params;
        }

        // Only the text after the last '?' is read, and a URL ending in '?' yields an empty map.
        int questionMarkIndex = url.lastIndexOf('?');
        if (questionMarkIndex < 0 || questionMarkIndex >= url.length() - 1) {
            return params;
        }

        String paramsString = url.substring(questionMarkIndex + 1);
        String[] paramsArr = paramsString.split("&");

        for (String param : paramsArr) {
            // Example: "h?a=1&b&c=2=3" gives a=1, b="", c=2; values are not URL-decoded, and a
            // repeated key keeps its last value.
            String[] keyValues = param.split("=");
            if(keyValues.length > 1){
                params.put(keyValues[0], keyValues[1]);
            } else {
                params.put(keyValues[0], "");
            }
        }

        return params;
    }

    /**
     * 获取 Request 请求的所有参数
     * @param request Request
     * @return Map<String, String> 参数
     */
    public static Map<String, String> getRequestParams(Request request) {
        String method = request.method();
        Map<String, String> params = HttpUtils.getUrlParams(request.url().toString());

        // Only POST bodies are read; other methods return just the URL parameters.
        if (("post").equalsIgnoreCase(method)) {
            try {
                RequestBody requestBody = request.body();

                if (requestBody != null) {
                    //对于 form 表单请求
                    if (requestBody instanceof FormBody) {
                        FormBody formBody = (FormBody)requestBody;

                        for (int i = 0; i < formBody.size(); i++) {
                            // Form field names and values overwrite URL parameters that have the
                            // same key.
                            params.put(formBody.name(i), formBody.value(i));
                        }
                    } else {
                        //对于自定义 requestbody 类型的请求
                        Buffer buffer = new Buffer();
                        // Writing the body into an in-memory buffer gives its bytes without
                        // sending anything.
                        requestBody.writeTo(buffer);
                        if (MediaTypeUtils.MEDIA_TYPE_JSON.equals(requestBody.contentType())) {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = parser.parse(buffer.readUtf8()).getAsJsonObject();

                            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
                            for (Map.Entry<String, JsonElement> entry : entries) {
                                // JsonElement.toString keeps JSON syntax, so a string value b is
                                // stored as "b" with its quotes, and nested objects are stored as
                                // their JSON text.
                                params.put(entry.getKey(), entry.getValue().toString());
                            }
                        } else {
                            // Any other body type, multipart included, is stored under the single
                            // key "requestBody" as the Buffer's own string form.
                            params.put("requestBody", buffer.toString());

                        }
                    }
                }

                return params;
            } catch (Exception exception) {
                // A failure while reading or parsing, such as a JSON body that is not an object,
                // is logged, and the parameters gathered so far are returned.
                Log.e(exception.getLocalizedMessage());
            }
        }

        return params;
    }

}
