package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Lists to the strings the backend takes.
 */
public class ListUtils {

    /**
     * The items joined with commas, e.g. the uploaded files' URLs; one item gives that item.
     */
    public static String convert(List<String> list) {
        return TextUtils.join(",", list);
    }
}
