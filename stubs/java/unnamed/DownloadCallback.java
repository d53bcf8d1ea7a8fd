// Stand-in for RxEasyHttp's DownloadProgressCallBack: events of a file download, on the main thread.
package unnamed;

public abstract class DownloadCallback<T> {
    public abstract void onStart();

    /** bytesRead so far of contentLength (-1 when the server does not say); done on the last call. */
    public abstract void onProgress(long bytesRead, long contentLength, boolean done);

    /** Receives the saved file's absolute path. */
    public abstract void onSuccess(T path);

    public abstract void onError(ApiException e);
}
