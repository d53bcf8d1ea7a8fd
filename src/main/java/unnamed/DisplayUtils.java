package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width and dp to px conversion, read once from the app's display metrics.
 * init must run first (MyApplication.onCreate).
 */
public class DisplayUtils {

    /**
     * Screen width in px.
     */
    public static int screenWidth;

    private static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
