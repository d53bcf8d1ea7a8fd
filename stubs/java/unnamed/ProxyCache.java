// Stand-in for AndroidVideoCache's proxy server: the player asks it for the address to play a
// video from. This stand-in runs no local caching proxy, so the address it gives is the source URL
// itself and the player streams straight from there.
package unnamed;

import android.content.Context;

public class ProxyCache {

    private static ProxyCache proxy;

    private ProxyCache() {
    }

    /** One proxy for the whole application. */
    public static synchronized ProxyCache getProxy(Context context) {
        if (proxy == null) {
            proxy = new ProxyCache();
        }
        return proxy;
    }

    /** The address the player should open for url: here always url unchanged. */
    public String getProxyUrl(String url) {
        return url;
    }
}
