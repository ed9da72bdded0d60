// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception): the failure handed to onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
