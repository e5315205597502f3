/*
 * Decodes the response body stream into a Bitmap, and yields null instead of a Bitmap when
 * decoding throws and for request errors.
 */
package com.evraria.salonlibrary.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evraria.salonlibrary.okhttp.OkHttpRequest;

import okhttp3.Response;

/**
 * 处理结果为Bitmap的请求回调
 */
public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(OkHttpRequest request, Response response) throws Exception {
        try {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception ex){
            // A stream that BitmapFactory cannot decode also gives null, without throwing.
            return null;
        }
    }

    @Override
    public Bitmap errorResponse(OkHttpRequest request, Exception ex){
        return null;
    }

}
