package com.evraria.salonlibrary.okhttp.request;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evraria.salonlibrary.okhttp.OkHttpRequest;
import com.evraria.salonlibrary.okhttp.utils.HttpUtils;
import com.evraria.salonlibrary.okhttp.utils.MediaTypeUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 用于支持包含请求体的请求父类
 */
public abstract class BodyRequest<R extends BodyRequest> extends OkHttpRequest<R> {

    /**
     * When true, a multipart body is built even when no files were added.
     */
    protected boolean isMultipart = false;

    protected String content;
    protected byte[] bytes;
    protected JsonObject jsonObject;
    protected RequestBody requestBody;

    /**
     * 用于Post请求中提交数据,该请求为multipart/form data
     * <p>
     *     一般情况下，使用Post提交时，往往使用的是application/x-www-form-urlencoded方式，
     *     当提交的数据中有文件时，应使用该方法，传递true值。
     *     该方法默认传递false
     * </p>
     * @param isMultipart 该请求是否支持文件上传
     */
    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        // This unchecked cast returns the concrete subclass so that builder calls can chain.
        return (R)this;
    }

    /**
     * 用于Post请求中提交文本数据
     * @param content 文本内容
     * @return R
     */
    public R content(String content) {
        this.content = content;
        return (R)this;
    }

    /**
     * 用于Post请求中提交二进制数据
     * @param bytes 二进制
     * @return R
     */
    public R bytes(byte[] bytes) {
        this.bytes = bytes;
        return (R)this;
    }

    /**
     * 用于Post请求中提交JSON数据
     * @param jsonObject jsonObject
     * @return R
     */
    public R jsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
        return (R)this;
    }

    /**
     * 用于Post任意类型请求体
     * @param requestBody RequestBody
     * @return R
     */
    public R requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R)this;
    }

    /**
     * Post 提交表单文件数据，该表单为multipart/form data
     * @param key      请求参数
     * @param filePath 上传的文件路径，包括文件名
     * @return R
     */
    public R files(String key, String filePath) {
        // Adding any file makes HttpUtils build a multipart body, even if isMultipart is false.
        httpParams.files(key, filePath);
        return (R)this;
    }

    /**
     * Post 提交表单文件数据，该表单为multipart/form data
     * @param key      请求参数
     * @param file     上传的文件
     * @return R
     */
    public R files(String key, File file) {
        httpParams.files(key, file);
        return (R)this;
    }

    /**
     * Post 提交表单文件数据，该表单为multipart/form data
     * @param key      请求参数
     * @param file     上传的文件
     * @param fileName 上传的文件名
     * @return R
     */
    public R files(String key, File file, String fileName) {
        httpParams.files(key, file, fileName);
        return (R)this;
    }

    /**
     * Post 提交表单文件数据，该表单为multipart/form data
     * @param key         请求参数
     * @param file        上传的文件
     * @param fileName    上传的文件名
     * @param contentType 文件的类型
     * @return R
     */
    public R files(String key, File file, String fileName, MediaType contentType) {
        httpParams.files(key, file, fileName, contentType);
        return (R)this;
    }

    /**
     * 获取RequestBody
     * @return RequestBody
     */
    @Override
    protected RequestBody generateRequestBody() {

        //自定义content类型的表单
        if (requestBody != null) {
            return requestBody;
        }

        // Fixed precedence: an explicit requestBody, then non-empty content, JSON, bytes, and
        // finally params and files. Once an earlier source is set, the later ones are ignored.
        if(!TextUtils.isEmpty(content)){
            return RequestBody.create(MediaTypeUtils.MEDIA_TYPE_PLAIN, content);
        }

        // An empty JsonObject prints as "{}", which has length 2, so an empty object falls through
        // to the next option.
        if(jsonObject != null && jsonObject.toString().length() > 2){
            return RequestBody.create(MediaTypeUtils.MEDIA_TYPE_JSON, jsonObject.toString());
        }

        // An empty byte array is treated as unset.
        if(bytes != null && bytes.length > 0){
            return RequestBody.create(MediaTypeUtils.MEDIA_TYPE_STREAM, bytes);
        }

        // Params and files in httpParams are sent only when none of the sources above is set.
        return HttpUtils.generateMultipartRequestBody(httpParams, isMultipart);

    }
}
