/*
 * Runs asynchronous HTTP GET requests on one shared OkHttp client and delivers the result to a
 * caller's ResponseCallback through ThreadUtils.runOnUiThread. getInstance lazily creates the
 * single manager, and its constructor builds the client from the context held by ContextHolder.
 * get enqueues the call, reads the body on OkHttp's callback thread, then posts onSuccess or
 * onFailure.
 */
package com.qihoo360.crazyidiom.common.http;

import com.qihoo360.utils.ContextHolder;
import com.qihoo360.utils.LogUtils;
import com.qihoo360.utils.ThreadUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {

    /**
     * volatile so the double-checked test in getInstance cannot hand another thread a partly built
     * instance.
     */
    private static volatile OkHttpClientManager instance;

    private OkHttpClient client;

    public interface ResponseCallback {

        void onSuccess(Call call, String data);

        void onFailure(Call call, IOException exception);
    }

    public static OkHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    private OkHttpClientManager() {
        client = HttpClientProvider.INSTANCE.create(ContextHolder.getContext());
    }

    /**
     * callback may be null: the request still runs and its result is dropped. A malformed url
     * makes Request.Builder throw on the calling thread.
     */
    public void get(String url, ResponseCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(call, e);
                        }
                    }
                });
            }

            // Any HTTP status, error codes included, reaches onSuccess; only transport or
            // body-read failures go to onFailure.
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread because string() blocks; a missing body
                // becomes an empty string.
                final String body;
                try {
                    if (response.body() == null) {
                        body = "";
                    } else {
                        body = response.body().string();
                    }
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(call, body);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If reading the body fails, it is logged and reported through onFailure.
                    LogUtils.warn("OkHttpClientManager", e.toString());
                    // Non-IO exceptions are wrapped because onFailure accepts only IOException.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }
}
