// Stand-in for xUtils' RequestParams (com.lidroid.xutils.http): the form parameters of a request.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        // Here a repeated name replaces the earlier value; xUtils keeps every pair.
        bodyParams.put(name, value);
    }
}
