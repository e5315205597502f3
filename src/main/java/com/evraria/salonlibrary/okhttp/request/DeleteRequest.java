/*
 * Builds a DELETE request that carries the given body, after copying headers with non-null keys
 * and values onto the shared builder.
 */
package com.evraria.salonlibrary.okhttp.request;

import com.evraria.salonlibrary.okhttp.utils.HttpUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Delete 请求.
 */
public class DeleteRequest extends BodyRequest<DeleteRequest> {

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        HttpUtils.appendHeaders(builder, headers);
        return builder.delete(requestBody).url(url).tag(tag).build();
    }

}
