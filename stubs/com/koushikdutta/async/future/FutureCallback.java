package com.koushikdutta.async.future;

/**
 * Stand-in for AndroidAsync: told the result of a background job, or the exception it ended with.
 */
public interface FutureCallback<T> {

    void onCompleted(Exception e, T result);
}
