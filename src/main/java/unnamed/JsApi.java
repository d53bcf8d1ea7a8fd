package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The native object the web tabs' pages call through the bridge (DSBridge style: one argument,
 * the value returned to the page). Pages read the session token and the chosen area's code.
 */
public class JsApi {

    public final Activity activity;

    public JsApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * The session token, or null when not logged in.
     */
    @JavascriptInterface
    public String getToken(Object msg) {
        return AreaSession.getToken();
    }

    /**
     * The code of the chosen area.
     */
    @JavascriptInterface
    public String getAreaCode(Object msg) {
        return AreaSession.getArea().getAreaCode();
    }
}
