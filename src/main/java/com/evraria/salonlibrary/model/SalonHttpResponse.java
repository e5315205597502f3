/*
 * Holds a parsed response envelope: cache time and version, flag, bizCode, msg, the data payload
 * as text, and the raw body. toModel turns data into a BaseModel subclass, and isDataOk tests for
 * a boolean-style data value.
 */
package com.evraria.salonlibrary.model;

import com.google.gson.Gson;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;

public class SalonHttpResponse implements Serializable {

    private static final String TAG = "SalonHttpResponse";

    public String getCacheTime() {
        return _cacheTime;
    }

    public void setCacheTime(String _cacheTime) {
        this._cacheTime = _cacheTime;
    }

    public String getCacheVersion() {
        return _cacheVersion;
    }

    public void setCacheVersion(String _cacheVersion) {
        this._cacheVersion = _cacheVersion;
    }

    private String _cacheTime;
    private String _cacheVersion;

    private String originalResult;
    private int flag;
    private int bizCode;
    private String msg;
    /**
     * Objects and arrays are kept as compact JSON, strings without quotes, and numbers or booleans
     * as their text; null when the key is absent or JSON null.
     */
    private String data;

    public String getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getBizCode() {
        return bizCode;
    }

    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Falls back to "{}" when data is missing or does not fit clazz. Only flag, msg and
     * originalResult are copied here; cache fields and bizCode are not, unlike in
     * ModelParser.parseModel.
     */
    public <T extends BaseModel> T toModel(Class<T> clazz) {
        T model = null;
        try {
            model = createGsonInstance().fromJson(data, clazz);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        if (model == null) {
            try {
                model = createGsonInstance().fromJson("{}", clazz);
            } catch (Exception e1) {
                Log.e(TAG, e1.getLocalizedMessage());
            }
        }
        model.setFlag(flag);
        model.setMsg(msg);
        model.setOriginalResult(originalResult);
        return model;
    }

    private static Gson createGsonInstance() {
        return new Gson();
    }

    public boolean isDataOk() {
        // Case-insensitive, so data true or "TRUE" passes, while null, "1" or {} do not.
        return "true".equalsIgnoreCase(data);
    }
}
