// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils.http): the answer handed to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    /**
     * Only the result is carried; xUtils also gives status code and headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
