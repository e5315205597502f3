/*
 * Base for server-response models. It keeps the raw response text next to status fields (code,
 * flag, msg, bizCode, cache time and version) and reads further values from that text on demand.
 * originalJson and dataJson reparse originalResult on every call, and getOriginalValue and
 * getDataValue hand one of them to GetValueFromJsonObjectUtils. setOriginalResult has to be called
 * before getMsg or the value lookups can find anything. toByteArray and fromBytes round-trip a
 * model through Java serialization.
 */
package com.evraria.salonlibrary.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evraria.salonlibrary.util.GetValueFromJsonObjectUtils;
import com.evraria.salonlibrary.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseModel implements Serializable {

    /**
     * Defaults to 200, so a model whose code was never set passes its half of isResponseOk.
     */
    private int code = 200;

    private String originalResult;

    private int flag;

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

    /**
     * Only _cacheVersion decides this; a model with just _cacheTime set is not treated as cached.
     */
    public boolean isCache(){
        return !TextUtils.isEmpty(_cacheVersion);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Both the model code and the caller's status must be 200; for example, code 200 with status
     * 304 returns false.
     */
    public boolean isResponseOk(int statusCode){
        return this.code == 200 && statusCode ==  200;
    }

    /**
     * Anything that does not parse to a JSON object is logged and yields an empty object, so
     * lookups fall back to their defaults.
     */
    protected JsonObject originalJson() {
        try{
            final JsonParser parser=new JsonParser();
            final JsonElement el = parser.parse(originalResult);
            return el.getAsJsonObject();
        }catch (Exception e){
            Log.e(e.getLocalizedMessage());
            return new JsonObject();
        }
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }


    private String msg;

    /**
     * Computed once and then reused. For a JSON-object response, msg comes from the top-level
     * message key (default empty). Otherwise it is the raw text with one pair of surrounding
     * quotes removed. While originalResult is null it stays null and is retried on the next call.
     */
    public final String getMsg() {
        if(msg == null){
            try {
                // Throws when the original result is not a JSON object
                final JsonParser parser = new JsonParser();
                final JsonElement el = parser.parse(originalResult);
                el.getAsJsonObject();
                msg = getOriginalValue("message", "");

            } catch (Exception e) {
                if(originalResult!=null){
                    // The length check keeps a bare "" as it is, instead of cutting it to an empty
                    // string.
                    if (originalResult.startsWith("\"") && originalResult.endsWith("\"") && originalResult.length() > 2) {
                        msg = originalResult.substring(1, originalResult.length() - 1);
                    } else {
                        msg = originalResult;
                    }
                }
            }
        }
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    private int bizCode;

    /**
     * 获取业务错误码
     * @return 业务错误码
     */
    public int getBizCode() {
        return bizCode;
    }

    /**
     * 设置业务错误码
     * @param bizCode 业务错误码
     */
    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Returns the "data" object of the original JSON, or an empty object if it is missing.
     */
    private JsonObject dataJson() {
        try {
            final JsonObject json = originalJson();
            final JsonElement el = json.get("data");
            // A missing data key gives null here, and a non-object data value throws; both end in
            // the catch and yield an empty object.
            return el.getAsJsonObject();
        } catch (final Exception e) {
            Log.e(e.getLocalizedMessage());
            return new JsonObject();
        }
    }

    public <K> K getOriginalValue(String key, K defaultValue){
        return getValue(key,defaultValue,false);
    }

    public <T> T getDataValue(String key,T defaultValue){
        return getValue(key,defaultValue,true);
    }

    private <T> T getValue(String key, T defaultValue,boolean isDataJason){
        // A null default throws before any parsing takes place.
        if(defaultValue == null){
            throw new RuntimeException("defaultValue can't be null ");
        }else{
            return GetValueFromJsonObjectUtils.getValue(isDataJason?dataJson():originalJson(), key, defaultValue);
        }
    }

    /**
     * Returns an empty array, not null, when writeObject fails, for example on a non-serializable
     * field in a subclass; errors while closing are ignored.
     */
    public byte[] toByteArray(){
        byte[] bytes=new byte[]{};
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream=null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Log.e(e.getLocalizedMessage());
        } finally {
            if (objectOutputStream != null)
                try {
                    objectOutputStream .close();
                } catch (IOException e) {
                }
            if (byteArrayOutputStream!= null)
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                }
        }
        return bytes;
    }
    /**
     * Returns null when the bytes are null, corrupt or name an unknown class. The cast is
     * unchecked, so a wrong target type fails only at the caller's assignment.
     */
    public static <T> T fromBytes(byte[] bytes){
        ObjectInputStream oin=null;
        T modelFromStream=null;
        ByteArrayInputStream bin=null;
        try {
            bin = new ByteArrayInputStream(bytes);
            oin=new ObjectInputStream(bin);
            modelFromStream=(T) oin.readObject();
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }finally {
            if (oin != null)
                try {
                    oin.close();
                } catch (IOException e) {
                }
            if (bin != null)
                try {
                    bin.close();
                } catch (IOException e) {
                }
        }
        return  modelFromStream;
    }
}
