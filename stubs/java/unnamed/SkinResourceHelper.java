// Stand-in for the skin-support library's resource id check: tells whether a resource id can be
// skinned.
package unnamed;

public class SkinResourceHelper {

    /**
     * The id itself when a skin may replace it, else 0 (no id, or an id of the framework package
     * 0x01, whose resources belong to the system and no skin names).
     */
    public static int getResId(int resId) {
        if (resId == 0 || (resId >>> 24) == 0x01) {
            return 0;
        }
        return resId;
    }
}
