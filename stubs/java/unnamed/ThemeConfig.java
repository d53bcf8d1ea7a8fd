// Stand-in for the skin-support library's stored settings: the name (and loader strategy) of the
// skin in use, kept in SharedPreferences so the skin is loaded again on the next start.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeConfig {

    private static final String PREFS_NAME = "skin_config";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_STRATEGY = "strategy";

    private static ThemeConfig instance;

    private final SharedPreferences preferences;

    private ThemeConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called by Installer.with.
     */
    public static void init(Context context) {
        instance = new ThemeConfig(context);
    }

    public static ThemeConfig getInstance() {
        return instance;
    }

    /**
     * The skin file's name; "" for the default theme.
     */
    public String getFileName() {
        return preferences.getString(KEY_FILE_NAME, "");
    }

    public int getStrategy() {
        return preferences.getInt(KEY_STRATEGY, -1);
    }

    public void save(String fileName, int strategy) {
        preferences.edit().putString(KEY_FILE_NAME, fileName).putInt(KEY_STRATEGY, strategy).apply();
    }

    public void clear() {
        preferences.edit().remove(KEY_FILE_NAME).remove(KEY_STRATEGY).apply();
    }
}
