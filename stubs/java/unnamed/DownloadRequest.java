// Stand-in for RxEasyHttp's GetRequest/DownloadRequest: a GET to the base URL + path (or an absolute
// URL) whose answer envelope goes to an HttpCallback, or whose body is saved to a file.
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class DownloadRequest {
    private final String url;
    private String savePath;
    private String saveName;

    protected DownloadRequest(String url) {
        this.url = url;
    }

    /** Directory the download is saved in; the app's cache directory when not set. */
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** File name of the download; the URL's last path segment when not set. */
    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /** GET whose answer envelope's data is parsed like a POST's. */
    public <T> void execute(final HttpCallback<T> callback) {
        Downloader downloader = Downloader.getInstance();
        HttpUrl target = downloader.resolveUrl(url);
        if (target == null) {
            Downloader.reject(url, callback);
            return;
        }
        downloader.enqueue(new Request.Builder().url(target).get().build(), -1, callback, null);
    }

    /** Saves the GET's body to savePath/saveName and hands over the file's absolute path. */
    public void execute(final DownloadCallback<String> callback) {
        final Downloader downloader = Downloader.getInstance();
        final HttpUrl target = downloader.resolveUrl(url);
        callback.onStart();
        if (target == null) {
            error(callback, ApiException.badUrl(url));
            return;
        }
        downloader.send(new Request.Builder().url(target).get().build(), -1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, ApiException.network(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        error(callback, ApiException.httpStatus(response.code()));
                        return;
                    }
                    File dir = new File(savePath != null ? savePath : downloader.getContext().getCacheDir().getPath());
                    dir.mkdirs();
                    final File file = new File(dir, saveName != null && !saveName.isEmpty() ? saveName : lastSegment(target));
                    final long total = body.contentLength();
                    long read = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            int percent = total > 0 ? (int) (read * 100 / total) : -1;
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent;
                                progress(callback, read, total, false);
                            }
                        }
                    }
                    progress(callback, read, total, true);
                    Downloader.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    error(callback, ApiException.network(e));
                }
            }
        });
    }

    static String lastSegment(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String name = segments.get(segments.size() - 1);
        return name.isEmpty() ? "download" : name;
    }

    private static void progress(final DownloadCallback<String> callback, final long read, final long total, final boolean done) {
        Downloader.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(read, total, done);
            }
        });
    }

    private static void error(final DownloadCallback<String> callback, final ApiException e) {
        Downloader.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
