package com.fenrenix.push;

/**
 * Stand-in for the maker's push package (not in the project): the answer to a code request.
 */
public interface AuthSmsCallBack {

    void callBack(Exception e, String authCode);
}
