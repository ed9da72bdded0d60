// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): posts the form parameters on a background
// thread and calls the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request; the callback's onStart and onLoading are never called here.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    if (params != null) {
                        // Only body parameters are sent, form-encoded as the request body whatever
                        // the method, while xUtils puts a GET's parameters in the URL; a null
                        // value is sent as an empty string.
                        for (Map.Entry<String, String> p : params.bodyParams.entrySet()) {
                            if (body.length() > 0) body.append('&');
                            body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    final String text;
                    try (InputStream in = conn.getInputStream()) {
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(text));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
