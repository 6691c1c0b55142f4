/* Stand-in for Fuel 1.x's Request: sent with OkHttp off the main thread; the handler is told on
   the main thread, success for a 2xx answer and failure otherwise. */
package com.github.kittinunf.fuel.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Only the method and URL are sent here, while Fuel 1.x's Request also takes headers, parameters
 * and a body.
 */
public final class Request {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final okhttp3.Request request;

    public Request(String method, String url) {
        request = new okhttp3.Request.Builder().url(url).method(method, null).build();
    }

    public Request responseString(final com.github.kittinunf.fuel.core.Handler<String> handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> handler.failure(Request.this, new Response(-1, new byte[0]), new FuelError(e.getMessage(), e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response answer) throws IOException {
                final Response response = new Response(answer.code(), answer.body().bytes());
                answer.close();
                main.post(() -> {
                    if (answer.isSuccessful()) {
                        handler.success(Request.this, response, new String(response.getData(), StandardCharsets.UTF_8));
                    } else {
                        handler.failure(Request.this, response, new FuelError("HTTP " + response.getStatusCode(), null));
                    }
                });
            }
        });
        return this;
    }
}
