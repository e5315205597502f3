/*
 * Collects the URL, tag, id, headers, parameters and cache mode for one HTTP request through
 * chained setters, then turns them into an OkHttp Request once. buildRequest gets a body from the
 * subclass, passes it through wrapRequestBody, and has the subclass assemble the final Request.
 * executeAsync builds that request and hands this object to a RequestCall, which reads it back
 * through getRequest. The generic R is the concrete subclass, so each setter returns the subclass
 * type for further chaining.
 */
package com.evraria.salonlibrary.okhttp;

import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.okhttp.cache.CacheUtils;
import com.evraria.salonlibrary.okhttp.callback.Callback;
import com.evraria.salonlibrary.okhttp.utils.HttpParams;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base class of the request builders
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequest<R extends OkHttpRequest> {

    protected String url;
    protected Object tag;
    protected int id;
    /**
     * Keeps insertion order; putting an existing key replaces its value in place.
     */
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected HttpParams httpParams = new HttpParams();
    protected CacheMode cacheMode = CacheMode.NETWORK;

    private Request request;
    protected Request.Builder builder = new Request.Builder();

    public Request getRequest() {
        return request;
    }

    public R id(int id) {
        this.id = id;
        return (R) this;
    }

    public int getId() {
        return id;
    }

    public R url(String url) {
        this.url = url;
        return (R) this;
    }

    public String url() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        httpParams.params(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        httpParams.params(params);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        // Also records the mode name as a header under CacheUtils.CACHE_HEADER_KEY, so
        // removeAllHeaders drops that header while this field keeps its value.
        headers.put(CacheUtils.CACHE_HEADER_KEY, cacheMode.toString());
        return (R) this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    public R removeAllHeaders() {
        headers.clear();
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    public Request buildRequest(Callback callback) {
        // The request is built only once: later calls return the first Request and ignore the new
        // callback and any setter changes made since.
        if (request == null) {
            RequestBody requestBody = generateRequestBody();
            requestBody = wrapRequestBody(requestBody, callback);
            request = generateRequest(requestBody);
        }
        return request;
    }

    /**
     * Hook that lets a subclass wrap the body with the callback; the default returns the body
     * unchanged.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        return requestBody;
    }

    protected abstract Request generateRequest(RequestBody requestBody);

    public RequestCall executeAsync(Callback callback) {
        buildRequest(callback);
        return new RequestCall(this).executeAsync(callback);
    }
}
