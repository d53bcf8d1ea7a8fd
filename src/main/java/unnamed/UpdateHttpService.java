/*
 * Runs the update checker's requests asynchronously on one shared OkHttp client and delivers each
 * outcome on the main thread. Both public methods turn the parameter map into a Request and hand
 * it to send. send enqueues the Request, then reads and closes the response on OkHttp's thread. It
 * then posts onSuccess or onError through a main-looper Handler, so the callback may touch views.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP service of the update checker: asks the (absolute) version URL with plain OkHttp, the
 * parameters as query (GET) or form fields (POST), and reports the raw answer on the main thread.
 */
public class UpdateHttpService implements UpdateChecker.HttpService {

    /**
     * Static, so every instance reuses one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callback) {
        // The url must be an absolute http or https URL; HttpUrl.parse returns null for anything
        // else.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null"; e.g. {v=3} adds ?v=3 to the
            // URL.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * A non-2xx status is an error; otherwise the body goes to onSuccess as it is.
     */
    private void send(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                // Status and success are read before the body, because the finally block closes
                // the response before the posted Runnable runs.
                final int code = response.code();
                final boolean successful = response.isSuccessful();
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    // A body that cannot be read is passed to onFailure, so the callback still
                    // gets onError on the main thread; finally closes the response before the
                    // return.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
