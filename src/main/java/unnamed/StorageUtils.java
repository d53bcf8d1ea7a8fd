package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the app saves the files it downloads for itself (the skin files).
 */
public class StorageUtils {

    /**
     * The app's external files dir, or its internal files dir when there is no external storage.
     */
    public static String getSavePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
