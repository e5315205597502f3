/*
 * Builds a GET request whose parameters are URL-encoded into the query string instead of a body,
 * so generateRequestBody returns null and any passed body is ignored.
 */
package com.evraria.salonlibrary.okhttp.request;

import com.evraria.salonlibrary.okhttp.OkHttpRequest;
import com.evraria.salonlibrary.okhttp.utils.HttpUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Get 请求.
 */
public class GetRequest extends OkHttpRequest<GetRequest> {

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        HttpUtils.appendHeaders(builder, headers);
        builder.url(HttpUtils.appendUrlListParams(url, httpParams.params())).tag(tag);

        return builder.get().build();
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }


}
