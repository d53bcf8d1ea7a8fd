package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The skin loader of downloaded skins (strategy Integer.MAX_VALUE, the one AppHelper.downloadApk
 * installs with): reads the file StorageUtils.getSavePath(context)/skinName, a properties text of
 * colour resource name = #RRGGBB (or #AARRGGBB) lines, into name -> colour.
 */
public class ResourceLoader implements Installer.SkinLoader {

    @Override
    public int getType() {
        return Integer.MAX_VALUE;
    }

    /**
     * Null when the file is missing or unreadable or holds a value that is no colour.
     */
    @Override
    public Map<String, Integer> loadSkin(Context context, String skinName) {
        File file = new File(StorageUtils.getSavePath(context), skinName);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            properties.load(reader);
            Map<String, Integer> colors = new HashMap<>();
            for (String name : properties.stringPropertyNames()) {
                colors.put(name.trim(), Color.parseColor(properties.getProperty(name).trim()));
            }
            return colors;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
