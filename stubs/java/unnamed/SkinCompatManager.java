// Stand-in for the skin-support library's skin resources: serves colours, those of the loaded
// skin for the resource names it holds, else the app's own.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class SkinCompatManager {

    private static final SkinCompatManager instance = new SkinCompatManager();

    private Context context;
    /**
     * Colour resource entry name -> colour of the loaded skin; empty for the default theme.
     */
    private Map<String, Integer> colors = new HashMap<>();

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /**
     * Called by Installer.with: binds the application and starts from the default theme.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.colors = new HashMap<>();
    }

    /**
     * The skin's colours by resource name; null or empty restores the app's own colours.
     */
    public void setColors(Map<String, Integer> colors) {
        this.colors = colors == null ? new HashMap<String, Integer>() : new HashMap<>(colors);
    }

    /**
     * The skin's colour for this resource's name, else the app's colour of the resource.
     */
    public int getColor(int resId) {
        Integer color = getSkinColor(resId);
        if (color != null) {
            return color;
        }
        return ContextCompat.getColor(context, resId);
    }

    /**
     * As getColor, keeping the app's state list (e.g. a text colour selector) when the skin has
     * no colour of that name.
     */
    public ColorStateList getColorStateList(int resId) {
        Integer color = getSkinColor(resId);
        if (color != null) {
            return ColorStateList.valueOf(color);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    private Integer getSkinColor(int resId) {
        if (colors.isEmpty()) {
            return null;
        }
        return colors.get(context.getResources().getResourceEntryName(resId));
    }
}
