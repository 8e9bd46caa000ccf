// Stand-in for the maker's library com.fenrorex.model.common (not served anywhere): posts the
// parameters as JSON off the main thread and answers on the main thread.
package com.fenrorex.model.common.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequestClient {
    private static final HttpRequestClient INSTANCE = new HttpRequestClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequestClient getInstance() {
        return INSTANCE;
    }

    public void httpPost(Context context, final String url, Map<String, Object> params, final HttpCallBackDecorate callBack) {
        callBack.onBefore();
        final byte[] body = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            answer(callBack, true, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    } else {
                        answer(callBack, false, "HTTP " + status);
                    }
                } catch (IOException e) {
                    answer(callBack, null, e.toString());
                }
            }
        }).start();
    }

    /** success: true for onSuccess, false for onFail, null for onError. */
    private void answer(final HttpCallBackDecorate callBack, final Boolean success, final String s) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success == null) {
                    callBack.onError(s);
                } else if (success) {
                    callBack.onSuccess(s);
                } else {
                    callBack.onFail(s);
                }
                callBack.onAfter(s);
            }
        });
    }
}
