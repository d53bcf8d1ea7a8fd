// Stand-in for the skin-support library's log: the skin manager's debug log, written only when
// enabled.
package unnamed;

import android.util.Log;

public class UiLog {

    public static boolean enabled = false;

    public static void d(String msg) {
        if (enabled) {
            Log.d("Skin", msg);
        }
    }
}
