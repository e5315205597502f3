package com.evraria.salonlibrary.okhttp.utils;

import okhttp3.MediaType;

/**
 * 请求体的 Content-Type.
 *
 * The text types carry their charset, so RequestBody.create keeps these very instances and
 * MEDIA_TYPE_JSON.equals(body.contentType()) recognises a JSON body.
 */
public class MediaTypeUtils {

    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private MediaTypeUtils() {
    }
}
