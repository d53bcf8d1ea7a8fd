// Stand-in for RxEasyHttp's get/download request builder (EasyHttp.get(url), EasyHttp.downLoad(url)):
// the concrete DownloadRequest.
package unnamed;

public class DownloadBuilder extends DownloadRequest {
    public DownloadBuilder(String url) {
        super(url);
    }
}
