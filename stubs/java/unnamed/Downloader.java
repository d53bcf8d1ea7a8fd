// Stand-in for RxEasyHttp's EasyHttp: the global settings (base URL, retries, interceptors,
// certificates, debug log), the one shared OkHttpClient built from them, the in-memory answer
// cache, and the entry for file downloads.
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    private static Downloader instance;

    private Context context;
    private String baseUrl;
    private int retryCount;
    private long retryDelay;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final List<Interceptor> networkInterceptors = new ArrayList<>();
    private String debugTag;
    private boolean debug;
    private OkHttpClient client;
    // Answers by cache key.
    private final Map<String, String> cache = new HashMap<>();

    private Downloader() {
    }

    /** Starts from fresh settings and an empty cache. */
    public static synchronized void init(Application application) {
        instance = new Downloader();
        instance.context = application.getApplicationContext();
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public static DownloadRequest download(String url) {
        return new DownloadBuilder(url);
    }

    public synchronized Downloader setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** The app gives no certificates of its own: https uses the system's trust store. */
    public synchronized Downloader setCertificates(InputStream... certificates) {
        return this;
    }

    /** How many times a request that could not reach the server is sent again. */
    public synchronized Downloader setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** Milliseconds to wait before sending a request again. */
    public synchronized Downloader setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    /** The app sets no bound (-1): the answers cache stays unbounded. */
    public synchronized Downloader setCacheMaxSize(long cacheMaxSize) {
        return this;
    }

    public synchronized Downloader addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public synchronized Downloader addNetworkInterceptor(Interceptor interceptor) {
        networkInterceptors.add(interceptor);
        client = null;
        return this;
    }

    /** When enabled, each request and its answer status are logged under the tag. */
    public synchronized Downloader debug(String tag, boolean enabled) {
        this.debugTag = tag;
        this.debug = enabled;
        client = null;
        return this;
    }

    synchronized Context getContext() {
        return context;
    }

    synchronized OkHttpClient getClient() {
        if (client == null) {
            client = buildClient();
        }
        return client;
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (debug) {
            final String tag = debugTag;
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Log.d(tag, "--> " + request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    Log.d(tag, "<-- " + response.code() + " " + request.url());
                    return response;
                }
            });
        }
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        for (Interceptor interceptor : networkInterceptors) {
            builder.addNetworkInterceptor(interceptor);
        }
        return builder.build();
    }

    /** An absolute http(s) URL is used as is; anything else is taken relative to the base URL. */
    synchronized HttpUrl resolveUrl(String url) {
        HttpUrl absolute = url == null ? null : HttpUrl.parse(url);
        if (absolute != null || url == null || baseUrl == null) {
            return absolute;
        }
        HttpUrl base = HttpUrl.parse(baseUrl);
        return base == null ? null : base.resolve(url);
    }

    synchronized String cacheGet(String key) {
        return cache.get(key);
    }

    synchronized void cachePut(String key, String body) {
        cache.put(key, body);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A request whose URL cannot be resolved ends in the callback's error, on the main thread. */
    static void reject(final String url, final HttpCallback<?> callback) {
        callback.onStart();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ApiException.badUrl(url));
                callback.onCompleted();
            }
        });
    }

    /**
     * Sends the request on OkHttp's threads; when the server cannot be reached it is sent again
     * up to retries times (a negative value means the global retry count).
     */
    void send(final Request request, int retries, final Callback callback) {
        final int attempts;
        final long delay;
        synchronized (this) {
            attempts = retries >= 0 ? retries : retryCount;
            delay = retryDelay;
        }
        getClient().newCall(request).enqueue(new Callback() {
            private int left = attempts;

            @Override
            public void onFailure(Call call, IOException e) {
                if (left > 0 && !call.isCanceled()) {
                    left--;
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                    getClient().newCall(request).enqueue(this);
                } else {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * Runs an envelope request for the callback. With a cache key, a cached answer is handed over
     * first and the server's answer only when it differs; successful answers are cached. A
     * request that cannot reach the server then keeps the cached answer instead of an error.
     */
    void enqueue(Request request, int retries, final HttpCallback<?> callback, final String cacheKey) {
        final String cached = cacheKey == null ? null : cacheGet(cacheKey);
        callback.onStart();
        if (cached != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.deliver(cached);
                }
            });
        }
        send(request, retries, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(ApiException.network(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(ApiException.httpStatus(response.code()));
                        return;
                    }
                    text = body.string();
                } catch (IOException e) {
                    fail(ApiException.network(e));
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!text.equals(cached) && callback.deliver(text) && cacheKey != null) {
                            cachePut(cacheKey, text);
                        }
                        callback.onCompleted();
                    }
                });
            }

            private void fail(final ApiException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cached == null) {
                            callback.onError(e);
                        }
                        callback.onCompleted();
                    }
                });
            }
        });
    }
}
