/*
 * Runs one built OkHttp request asynchronously and reports its outcome to a library Callback
 * through the ResultDelivery. executeAsync creates the OkHttp call from the request's prebuilt
 * Request, sends a start event and enqueues the call. Transport failures, validation errors and
 * successes go to onRequestFail or onRequestSuccess, each followed by onRequestComplete. A flag
 * tracks cancellation until the call exists, and the call itself tracks it afterwards; fail and
 * success deliveries check it first.
 */
package com.evraria.salonlibrary.okhttp;

import com.evraria.salonlibrary.okhttp.callback.Callback;
import com.evraria.salonlibrary.okhttp.utils.ExceptionUtils;
import com.evraria.salonlibrary.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RequestCall {

    private OkHttpRequest okHttpRequest;
    private Call call;
    private Callback mCallback;
    private boolean isCanceled;

    public RequestCall(OkHttpRequest request) {
        okHttpRequest = request;
    }

    public RequestCall executeAsync(final Callback callback) {
        synchronized (this) {
            // okHttpRequest.buildRequest must run before this, since the call is made from
            // getRequest(); OkHttpRequest.executeAsync ensures that order.
            generateCall(callback);

            if (isExecuted()) {
                ExceptionUtils.illegalStateException("Already executed. ");
            }

            sendRequestStart();

            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Log.e(String.format("url : %s %n %s", call.request().url(), e.getLocalizedMessage()));

                    if (!isCanceled()) {

                        Object errorResp = callback.errorResponse(okHttpRequest, e);


                        // Transport failures carry status code 0 and the object made by
                        // callback.errorResponse.
                        sendFailResultCallback(errorResp, 0, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        if (isCanceled()) {

                            return;
                        }

                        // The response is parsed before validation, so a rejected response still
                        // reports its parsed result along with the real status code.
                        final Object resultObj = callback.parseNetworkResponse(okHttpRequest, response);

                        if (!callback.validateResponse(okHttpRequest, response)) {

                            Exception validateException = ExceptionUtils.newValidateException("validate exception:[code = %s; result = %s]", response.code(), resultObj);

                            sendFailResultCallback(resultObj, response.code(), validateException);
                        } else {

                            sendSuccessResultCallback(resultObj, response.code());
                        }

                    } catch (Exception e) {

                        Log.e(e.getLocalizedMessage());

                        // An exception from parsing or validation reports a null result with the
                        // response's status code.
                        sendFailResultCallback(null, response.code(), e);

                    } finally {
                        // Closing the body on every path releases the connection back to OkHttp.
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }

                }
            });

            if (isCanceled()) {
                cancel();
            }
        }
        return this;
    }

    private void generateCall(Callback callback) {
        if (call == null) {
            // The callback is captured only when the call is first created; later calls reuse both
            // the call and the callback.
            mCallback = callback;

            call = OkHttpUtils.instance().okHttpClient().newCall(okHttpRequest.getRequest());
        }
    }

    public void cancel() {
        isCanceled = true;

        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        // Once the call exists, its own state decides, so the local flag only matters before
        // execution.
        if (call != null) {
            return call.isCanceled();
        }
        return isCanceled;
    }

    public boolean isExecuted() {
        if (call != null) {
            return call.isExecuted();
        }
        return false;
    }

    /**
     * Cancellation does not suppress start events, unlike result deliveries.
     */
    private void sendRequestStart() {
        if (mCallback == null) {
            return;
        }

        OkHttpUtils.instance().getResultDelivery().execute(new Runnable() {
            @Override
            public void run() {
                mCallback.onRequestStart(okHttpRequest);
            }
        });
    }

    private void sendFailResultCallback(final Object result, final int statusCode, final Exception ex) {
        if (mCallback == null || isCanceled()) {
            return;
        }

        OkHttpUtils.instance().getResultDelivery().execute(new Runnable() {
            @Override
            public void run() {
                // Fail and complete run in the same task, so onRequestComplete follows the result
                // callback.
                mCallback.onRequestFail(okHttpRequest, result, statusCode, ex);
                mCallback.onRequestComplete(okHttpRequest, statusCode);
            }
        });
    }

    private void sendSuccessResultCallback(final Object result, final int statusCode) {
        if (mCallback == null || isCanceled()) {
            return;
        }


        OkHttpUtils.instance().getResultDelivery().execute(new Runnable() {
            @Override
            public void run() {

                mCallback.onRequestSuccess(okHttpRequest, result, statusCode);
                mCallback.onRequestComplete(okHttpRequest, statusCode);
            }
        });
    }


}
