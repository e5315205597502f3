/*
 * Builds a POST request from the supplied body, setting the URL and tag after the headers are
 * copied onto the builder.
 */
package com.evraria.salonlibrary.okhttp.request;

import com.evraria.salonlibrary.okhttp.utils.HttpUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Post 请求.
 */
public class PostRequest extends BodyRequest<PostRequest> {

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        HttpUtils.appendHeaders(builder, headers);
        return builder.post(requestBody).url(url).tag(tag).build();
    }

}
