// Stand-in for RxEasyHttp's post request builder (EasyHttp.post(url)): the concrete HttpRequest.
package unnamed;

public class UploadBuilder extends HttpRequest {
    public UploadBuilder(String url) {
        super(url);
    }
}
