// Stand-in for the skin-support library's background helper: keeps a view's background resource
// and, when it is a colour, paints it with the skin's colour of that name.
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class SkinBackgroundHelper {

    private final View view;
    private int backgroundResId = 0;

    public SkinBackgroundHelper(View view) {
        this.view = view;
    }

    /**
     * Reads android:background of the layout attributes (or the style's) and applies it.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        backgroundResId = a.getResourceId(0, 0);
        a.recycle();
        applySkin();
    }

    /**
     * The view's setBackgroundResource has already set the resource; this keeps the id for later
     * skin changes.
     */
    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    /**
     * Colour backgrounds take the skin's colour; drawable backgrounds stay as they are, since a
     * skin carries colours only.
     */
    public void applySkin() {
        int resId = SkinResourceHelper.getResId(backgroundResId);
        if (resId == 0) {
            return;
        }
        if ("color".equals(view.getResources().getResourceTypeName(resId))) {
            view.setBackgroundColor(SkinCompatManager.getInstance().getColor(resId));
        }
    }
}
