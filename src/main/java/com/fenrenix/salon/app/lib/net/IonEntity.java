package com.fenrenix.salon.app.lib.net;

import java.util.HashMap;

/**
 * 一次请求：地址和附带的 cookie 头
 */
public class IonEntity {

    private String requestUrl;
    private HashMap<String, String> cookie = new HashMap<>();

    public IonEntity(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Header name to value, e.g. "Cookie" to the stored cookie string; sent with the request.
     */
    public void setCookie(HashMap<String, String> cookie) {
        this.cookie = cookie;
    }

    HashMap<String, String> getCookie() {
        return cookie;
    }
}
