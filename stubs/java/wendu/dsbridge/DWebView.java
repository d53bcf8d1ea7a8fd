// Stand-in for DSBridge's DWebView (X5 variant): Tencent X5's WebView with a way to expose Java
// objects to the page's JavaScript. An object added with addJavascriptObject becomes a JavaScript
// interface named after its namespace, or "_dsbridge" for the default (null or empty) namespace;
// its @JavascriptInterface methods are then callable from the page.
package wendu.dsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class DWebView extends WebView {

    public static final String DEFAULT_NAMESPACE_NAME = "_dsbridge";

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, TextUtils.isEmpty(namespace) ? DEFAULT_NAMESPACE_NAME : namespace);
    }
}
