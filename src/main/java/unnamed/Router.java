package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens pages: by class; by route name, a class name relative to com.dy.citizen (for example
 * "usermodel.login.LoginActivity"), optionally followed by "?query" that the screen receives as the
 * String extra "params"; and by URL, where a link whose last path segment is such a route opens that
 * screen and any other link opens as Android opens links (Intent.ACTION_VIEW).
 */
public class Router {

    private static final String TAG = "Router";
    private static final String APP_PACKAGE = "com.dy.citizen";
    private static final String KEY_PARAMS = "params";

    public static void start(Context context, Class<?> clz, Bundle extras) {
        startIntent(context, pageIntent(context, clz, extras));
    }

    /**
     * Starts the screen a route names; an unknown route opens nothing.
     */
    public static void start(Context context, String route, Bundle extras) {
        Class<?> clz = findScreen(route);
        if (clz == null) {
            Log.w(TAG, "no screen for route " + route);
            return;
        }
        startIntent(context, routeIntent(context, clz, route, extras));
    }

    public static void startForResult(Activity activity, Class<?> clz, Bundle extras, int requestCode) {
        activity.startActivityForResult(pageIntent(activity, clz, extras), requestCode);
    }

    /**
     * Opens a route or link of a list item, banner or scan result.
     *
     * @param id the item's id (-1 or null when there is none); opening needs only the url
     */
    public static void openUrl(Context context, String url, Integer id) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Class<?> clz = findScreen(url);
        if (clz != null) {
            startIntent(context, routeIntent(context, clz, url, null));
            return;
        }
        try {
            startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + url);
        }
    }

    /**
     * Opens a menu entry: its url is a route or a link.
     */
    public static void openMenu(Context context, String url, Integer id) {
        openUrl(context, url, id);
    }

    /**
     * The app's screen a route or URL names: the part before "?" and after the last "/", read as a
     * class name relative to com.dy.citizen. Null when it names no activity.
     */
    private static Class<?> findScreen(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            return null;
        }
        try {
            Class<?> clz = Class.forName(APP_PACKAGE + "." + name, false, Router.class.getClassLoader());
            return Activity.class.isAssignableFrom(clz) ? clz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Intent pageIntent(Context context, Class<?> clz, Bundle extras) {
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * The query after "?" in the route, if any, goes in the "params" extra.
     */
    private static Intent routeIntent(Context context, Class<?> clz, String route, Bundle extras) {
        Intent intent = pageIntent(context, clz, extras);
        int query = route.indexOf('?');
        if (query >= 0) {
            intent.putExtra(KEY_PARAMS, route.substring(query + 1));
        }
        return intent;
    }

    private static void startIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
