// Stand-in for okhttputils' OkHttpUtils: get().url(url).build().execute(FileCallback), a GET on its
// own OkHttpClient whose body the FileCallback saves to a file.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.FileCallback;

public class OkHttpUtils {
    /**
     * Built lazily as a default OkHttpClient, which this stub does not let callers change; the
     * library instead keeps one shared client that the app may set through OkHttpUtils.initClient.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs the download; the callback's methods run on the main thread (id 0). */
        public void execute(final FileCallback callback) {
            // Always 0 here, because this GetBuilder only takes a url; the library's builder also
            // accepts id(int), which is passed back to every callback.
            final int id = 0;
            final Handler main = new Handler(Looper.getMainLooper());
            callback.onBefore(request, id);
            getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("服务器错误 " + response.code()));
                        return;
                    }
                    final File file;
                    try {
                        file = callback.saveFile(response, id);
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file, id);
                        }
                    });
                }
            });
        }
    }
}
