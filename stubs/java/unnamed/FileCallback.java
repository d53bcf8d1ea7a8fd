// Stand-in for okhttputils' FileCallBack: saves a downloaded body into destDir/destName and
// reports progress; every method is called on the main thread except saveFile.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback {
    private final String destDir;
    private final String destName;

    /** An empty destName means the URL's last path segment. */
    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    /** Called before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** progress from 0 to 1 of total bytes; not called while the server does not say the size. */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onResponse(File file, int id);

    public abstract void onError(Call call, Exception e, int id);

    /** Writes the response body to the destination file (worker thread) and returns the file. */
    public File saveFile(Response response, final int id) throws IOException {
        String name = destName;
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, name);
        Handler main = new Handler(Looper.getMainLooper());
        try (ResponseBody body = response.body();
             InputStream in = body.byteStream();
             OutputStream out = new FileOutputStream(file)) {
            final long total = body.contentLength();
            long read = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                int percent = total > 0 ? (int) (read * 100 / total) : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final float progress = read * 1.0f / total;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, id);
                        }
                    });
                }
            }
        }
        return file;
    }
}
