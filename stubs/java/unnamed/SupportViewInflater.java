// Stand-in for the skin-support library's view inflater of the AppCompat widgets. The app has no
// skinnable version of those views, so this inflater creates none and leaves every tag to the
// next inflater (and then to AppCompat).
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SupportViewInflater implements Installer.ViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
