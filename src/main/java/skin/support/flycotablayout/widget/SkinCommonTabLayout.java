/*
 * Makes the flyco CommonTabLayout re-colorable when the skin changes. The constructor reads five
 * color resource ids from the layout attributes and passes each through
 * SkinResourceHelper.getResId. It stores them in public fields and paints them at once. applySkin
 * repaints from the stored ids, so each color is looked up again from SkinCompatManager. The
 * background drawable goes through a SkinBackgroundHelper, which is built after the colors are
 * loaded and is told of every later setBackgroundResource call.
 */
package skin.support.flycotablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.flyco.tablayout.CommonTabLayout;

import skin.support.flycotablayout.R;

/**
 * {@link com.flyco.tablayout.CommonTabLayout} support
 */
public class SkinCommonTabLayout extends CommonTabLayout implements unnamed.SkinSupportable {

    /**
     * Zero means the attribute was absent or resolved to nothing; applyColors skips any field
     * holding zero, so the parent's own color stays.
     */
    public int indicatorColorRes = 0;
    public int underlineColorRes = 0;
    public int dividerColorRes = 0;
    public int textSelectColorRes = 0;
    public int textUnselectColorRes = 0;
    public unnamed.SkinBackgroundHelper backgroundHelper;

    public SkinCommonTabLayout(Context context) {
        this(context, null, 0);
    }

    public SkinCommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // applyColors uses only the color fields and not backgroundHelper, so it can run before
        // the helper is created.
        loadAttributes(context, attrs);

        backgroundHelper = new unnamed.SkinBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The ids come from this module's own CommonTabLayout styleable, with 0 as the fallback
        // for each.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);

        indicatorColorRes = ta.getResourceId(R.styleable.CommonTabLayout_tl_indicator_color, 0);
        indicatorColorRes = unnamed.SkinResourceHelper.getResId(indicatorColorRes);

        underlineColorRes = ta.getResourceId(R.styleable.CommonTabLayout_tl_underline_color, 0);
        underlineColorRes = unnamed.SkinResourceHelper.getResId(underlineColorRes);

        dividerColorRes = ta.getResourceId(R.styleable.CommonTabLayout_tl_divider_color, 0);
        dividerColorRes = unnamed.SkinResourceHelper.getResId(dividerColorRes);

        textSelectColorRes = ta.getResourceId(R.styleable.CommonTabLayout_tl_textSelectColor, 0);
        textSelectColorRes = unnamed.SkinResourceHelper.getResId(textSelectColorRes);

        textUnselectColorRes = ta.getResourceId(R.styleable.CommonTabLayout_tl_textUnselectColor, 0);
        textUnselectColorRes = unnamed.SkinResourceHelper.getResId(textUnselectColorRes);

        // Recycled before applyColors, which needs only the stored ids and not the TypedArray.
        ta.recycle();
        applyColors();
    }

    private void applyColors() {
        if (indicatorColorRes != 0)
            setIndicatorColor(unnamed.SkinCompatManager.getInstance().getColor(indicatorColorRes));
        if (underlineColorRes != 0)
            setUnderlineColor(unnamed.SkinCompatManager.getInstance().getColor(underlineColorRes));
        if (dividerColorRes != 0)
            setDividerColor(unnamed.SkinCompatManager.getInstance().getColor(dividerColorRes));
        if (textSelectColorRes != 0)
            setTextSelectColor(unnamed.SkinCompatManager.getInstance().getColor(textSelectColorRes));
        if (textUnselectColorRes != 0)
            setTextUnselectColor(unnamed.SkinCompatManager.getInstance().getColor(textUnselectColorRes));
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // If this runs while the super constructor is still executing, backgroundHelper has not
        // been assigned yet and is null.
        if (backgroundHelper != null) {
            backgroundHelper.setBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // Colors are repainted from the ids stored at construction; the attributes are not read
        // again.
        applyColors();
        if (backgroundHelper != null)
            backgroundHelper.applySkin();
    }
}
