// Stand-in for the skin-support library's text helper: keeps a TextView's text and hint colour
// resources and sets them from the skin.
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkinTextHelper {

    /**
     * Sorted ascending, as obtainStyledAttributes requires.
     */
    private static final int[] TEXT_COLOR_ATTRS = {android.R.attr.textColor, android.R.attr.textColorHint};

    private final TextView view;
    private int textColorResId = 0;
    private int textColorHintResId = 0;

    public SkinTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinTextHelper create(TextView view) {
        return new SkinTextHelper(view);
    }

    /**
     * The colours of android:textAppearance first, then android:textColor / textColorHint of the
     * layout, which win; then applies them.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAppearance}, defStyleAttr, 0);
        int appearance = a.getResourceId(0, 0);
        a.recycle();
        if (appearance != 0) {
            readColors(context.obtainStyledAttributes(appearance, TEXT_COLOR_ATTRS));
        }
        readColors(context.obtainStyledAttributes(attrs, TEXT_COLOR_ATTRS, defStyleAttr, 0));
        applySkin();
    }

    /**
     * The view has just taken the text appearance resId; keeps its colours and applies them.
     */
    public void applyTextAppearance(Context context, int resId) {
        readColors(context.obtainStyledAttributes(resId, TEXT_COLOR_ATTRS));
        applySkin();
    }

    public void applySkin() {
        int resId = SkinResourceHelper.getResId(textColorResId);
        if (resId != 0) {
            view.setTextColor(SkinCompatManager.getInstance().getColorStateList(resId));
        }
        resId = SkinResourceHelper.getResId(textColorHintResId);
        if (resId != 0) {
            view.setHintTextColor(SkinCompatManager.getInstance().getColorStateList(resId));
        }
    }

    /**
     * Keeps the ids the array holds; an absent attribute leaves the kept id as it is.
     */
    private void readColors(TypedArray a) {
        if (a.hasValue(0)) {
            textColorResId = a.getResourceId(0, 0);
        }
        if (a.hasValue(1)) {
            textColorHintResId = a.getResourceId(1, 0);
        }
        a.recycle();
    }
}
