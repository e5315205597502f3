/*
 * Persists one network request as a LitePal table row. Each row holds the URL, HTTP method,
 * response code, selected and located city, network status, request start time and elapsed
 * milliseconds. Callers fill a Builder and call build, which copies every field except id. LitePal
 * fills in id once the row is saved. Getters and setters serve LitePal and the statistics list
 * screen, and toString joins the fields with '#'.
 */
package com.evraria.salon.c2cstatistics;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

public class C2cData extends DataSupport {
    /**
     * Row key managed by LitePal; the Builder carries no id, so a freshly built object holds 0
     * until it is saved.
     */
    private long id;

    //地址
    private String url;
    //方法(post,get,patch,put......)
    private String method;
    //服务器返回码
    private int resCode;

    //访问服务器时手机选中的城市
    private String selectedCity;

    //定位到的城市
    private String locationCity;
    //时间(毫秒)
    private long requestTime;
    //访问时的网络状态
    private String netStatus;
    //耗费时间(毫秒)
    private long duration;

    /**
     * LitePal needs a public no-argument constructor to rebuild objects from rows it reads.
     */
    public C2cData() {
    }

    /**
     * Package-private, so code outside this package gets instances from Builder.build or the
     * no-argument constructor; requestTime and duration are milliseconds.
     */
    C2cData(Builder builder) {
        url = builder.url;
        method = builder.method;
        resCode = builder.resCode;
        selectedCity = builder.selectedCity;
        locationCity = builder.locationCity;
        netStatus = builder.netStatus;
        requestTime = builder.requestTime;
        duration = builder.duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getNetStatus() {
        // TextUtils.isEmpty covers both null and "", so a row saved without a status reads back as
        // "unknown"; the stored field itself is left unchanged.
        if (TextUtils.isEmpty(netStatus)) {
            return "unknown";
        }
        return netStatus;
    }

    public void setNetStatus(String netStatus) {
        this.netStatus = netStatus;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Reads the fields directly, unlike getNetStatus, so a missing status prints as null.
        // Example: /a, GET, 1000, wifi, 200, 35 and cities X, Y give /a#GET#1000#wifi#200#35#X#Y.
        return url + "#" + method + "#" + requestTime + "#" + netStatus + "#" + resCode + "#" + duration + "#" + selectedCity + "#" + locationCity;
    }

    /**
     * Each fluent setter returns the same builder; fields never set reach build with Java
     * defaults, null or 0.
     */
    public static class Builder {
        private String url;
        private String method;
        private int resCode;
        private String selectedCity;
        private String locationCity;
        private String netStatus;
        private long requestTime;
        private long duration;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder resCode(int resCode) {
            this.resCode = resCode;
            return this;
        }

        public Builder selectedCity(String selectedCity) {
            this.selectedCity = selectedCity;
            return this;
        }

        public Builder locationCity(String locationCity) {
            this.locationCity = locationCity;
            return this;
        }

        public Builder netStatus(String netStatus) {
            this.netStatus = netStatus;
            return this;
        }

        public Builder requestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public C2cData build() {
            return new C2cData(this);
        }
    }
}
