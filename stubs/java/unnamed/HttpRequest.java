// Stand-in for RxEasyHttp's PostRequest: a POST to the base URL + path with form params, a JSON
// body or multipart files; the answer envelope goes to an HttpCallback.
package unnamed;

import com.google.gson.JsonObject;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpParams;

import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class HttpRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String url;
    private final HttpParams params = new HttpParams();
    private String jsonBody;
    private boolean multipart;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private String cacheKey;
    private int retryCount = -1;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    /** Adds form params (sent as the form body). */
    public HttpRequest params(HttpParams params) {
        this.params.putAll(params);
        return this;
    }

    /** Sends the object as an application/json body. */
    public HttpRequest setJsonBody(JsonObject json) {
        this.jsonBody = json.toString();
        return this;
    }

    /** Adds params (text and files) sent as a multipart/form-data body. */
    public HttpRequest multipartParams(HttpParams params) {
        this.params.putAll(params);
        this.multipart = true;
        return this;
    }

    public HttpRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** The key the answer is cached under; without one the URL and params are the key. */
    public HttpRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /** Retries for this request instead of the global count. */
    public HttpRequest retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public <T> void execute(final HttpCallback<T> callback) {
        Downloader downloader = Downloader.getInstance();
        HttpUrl target = downloader.resolveUrl(url);
        if (target == null) {
            Downloader.reject(url, callback);
            return;
        }
        Request request = new Request.Builder().url(target).post(buildBody()).build();
        String key = null;
        if (cacheMode == CacheMode.CACHEANDREMOTEDISTINCT) {
            key = cacheKey != null ? cacheKey : target + " " + params + " " + jsonBody;
        }
        downloader.enqueue(request, retryCount, callback, key);
    }

    private RequestBody buildBody() {
        if (multipart || !params.getFileParams().isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.getTextParams().entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (HttpParams.FileParam p : params.getFileParams()) {
                String type = URLConnection.guessContentTypeFromName(p.fileName);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                builder.addFormDataPart(p.key, p.fileName, RequestBody.create(p.file, mediaType));
            }
            return builder.build();
        }
        if (jsonBody != null) {
            return RequestBody.create(jsonBody, JSON);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.getTextParams().entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }
}
