/*
 * Stores response bodies in the Reservoir disk cache as JSON objects stamped with a cache version
 * and save time, and rebuilds OkHttp responses from them. Entries are keyed by the request's URL
 * path plus its parameters minus an exclusion list, so requests that differ only in excluded
 * values share one entry. setCache writes entries. getCacheResponse reads them and discards
 * entries saved under another version. getOnlineResponse recreates a network response around a
 * body string that has already been read.
 */
package com.evraria.salonlibrary.okhttp.cache;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evraria.salonlibrary.okhttp.utils.HttpUtils;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.Log;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Response Cache Utils
 */
public class CacheUtils {
    public static final String CACHE_HEADER_KEY = "_okhttp_cache";

    public static final String KEY_CACHE_VERSION = "_cacheVersion";
    public static final String KEY_CACHE_TIME = "_cacheTime";
    public static final String KEY_CACHE_RESULT = "_realResult";

    public static final String CACHE_VERSION = "1.0";

    /**
     * Starts with the two customer coordinate keys; addExcludeParamKey ignores null, empty and
     * already listed keys.
     */
    private static final ArrayList<String> excludeParamKeys = new ArrayList<>();

    static {
        excludeParamKeys.add("customerLat");
        excludeParamKeys.add("customerLng");
    }

    public static void addExcludeParamKey(String key) {
        if (key == null || key.length() == 0) return;

        if (!excludeParamKeys.contains(key)) {
            excludeParamKeys.add(key);
        }
    }

    public static boolean isValidVersion(String version) {
        // Only an exact version match counts, so raising CACHE_VERSION makes each stored entry get
        // deleted when it is next read.
        return AndroidUtils.compareVersionName(CACHE_VERSION, version) == 0;
    }

    public static Response getCacheResponse(Request request) {
        try {
            String cacheKey = getCacheKey(request);
            JsonObject jsonObject = Reservoir.get(cacheKey, JsonObject.class);
            // A missing version field throws here and ends in the logged null return.
            if (isValidVersion(jsonObject.get(KEY_CACHE_VERSION).getAsString())) {
                // Builds a synthetic 200 response whose body is the wrapped text when present,
                // otherwise the whole stored object including the added version and time fields.
                return new Response.Builder().code(200).body(ResponseBody.create(null, jsonObject.has(KEY_CACHE_RESULT) ? jsonObject.get(KEY_CACHE_RESULT).getAsString() : jsonObject.toString())).request(request).protocol(Protocol.HTTP_1_1).message("cache " + jsonObject.get(KEY_CACHE_VERSION).getAsString()).build();

            } else {
                Reservoir.deleteAsync(cacheKey, null);
            }

        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }

        return null;
    }

    public static Response getOnlineResponse(Response response, String body) {
        ResponseBody currentBody = response.body();
        // A fresh body is needed because the original one can be read only once; the code,
        // headers, message and protocol are copied.
        return new Response.Builder().code(response.code()).body(ResponseBody.create(currentBody == null ? null : currentBody.contentType(), body)).headers(response.headers()).request(response.request()).message(response.message()).protocol(response.protocol()).build();
    }

    public static void setCache(Request request, String result) {
        try {
            String cacheKey = getCacheKey(request);

            if (result != null) {
                JsonObject jsonObject;
                try {
                    // Results that are JSON objects are stored as they are, with the metadata
                    // fields added; anything else falls to the wrapper below.
                    jsonObject = new JsonParser().parse(result).getAsJsonObject();
                } catch (Exception ex) {
                    jsonObject = new JsonObject();
                    jsonObject.addProperty(KEY_CACHE_RESULT, result);//手动封装一下
                }
                jsonObject.addProperty(KEY_CACHE_VERSION, CACHE_VERSION);
                jsonObject.addProperty(KEY_CACHE_TIME, DateTimeUtils.currentTime(DateTimeUtils.FORMAT_YMDHMS));

                Reservoir.put(cacheKey, jsonObject);
            }
        } catch (Exception ex) {
            Log.e(ex.getLocalizedMessage());
        }
    }

    public static String getCacheKey(Request request) {
        String url = request.url().toString();
        int endIndex = url.lastIndexOf("?");
        // Drops any query string; a '?' at index 0 is left in place.
        if (endIndex > 0) {
            url = url.substring(0, endIndex);
        }

        Map<String, String> params = HttpUtils.getRequestParams(request);
        //排除一些不需要缓存上的参数，比如 Lat,Lng等,如果每次都变得参数保存缓存是没有任何意义的，只会造成内存的浪费
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {

            if (!excludeParamKeys.contains(entry.getKey())) {

                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
