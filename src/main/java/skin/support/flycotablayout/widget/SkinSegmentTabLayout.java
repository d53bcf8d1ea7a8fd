/*
 * Makes the flyco SegmentTabLayout re-colorable for skins. Six color ids are read from the layout
 * attributes, resolved through SkinResourceHelper.getResId and kept in public fields. applyColors
 * paints them, and applySkin calls it again on each skin change. Four colors have setters on the
 * parent, but the bar fill and bar stroke are written into private fields of SegmentTabLayout by
 * reflection, followed by invalidate. The background drawable is tracked by a SkinBackgroundHelper
 * created after the colors are first applied.
 */
package skin.support.flycotablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.flyco.tablayout.SegmentTabLayout;

import java.lang.reflect.Field;

import skin.support.flycotablayout.R;

/**
 * {@link com.flyco.tablayout.SegmentTabLayout} support
 */
public class SkinSegmentTabLayout extends SegmentTabLayout implements unnamed.SkinSupportable {

    public int indicatorColorRes = 0;
    public int dividerColorRes = 0;
    public int textSelectColorRes = 0;
    public int textUnselectColorRes = 0;
    public int barColorRes = 0;
    public int barStrokeColorRes = 0;
    public unnamed.SkinBackgroundHelper backgroundHelper;

    public SkinSegmentTabLayout(Context context) {
        this(context, null, 0);
    }

    public SkinSegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);

        backgroundHelper = new unnamed.SkinBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SegmentTabLayout);

        indicatorColorRes = ta.getResourceId(R.styleable.SegmentTabLayout_tl_indicator_color, 0);
        indicatorColorRes = unnamed.SkinResourceHelper.getResId(indicatorColorRes);

        // With no divider color set, the already resolved indicator id is the default, and the
        // same holds for unselected text and bar stroke below. For example, with only
        // tl_indicator_color set, indicator, divider, unselected text and bar stroke all get that
        // one id, while selected text and bar color stay 0 and are left alone.
        dividerColorRes = ta.getResourceId(R.styleable.SegmentTabLayout_tl_divider_color, indicatorColorRes);
        dividerColorRes = unnamed.SkinResourceHelper.getResId(dividerColorRes);

        textSelectColorRes = ta.getResourceId(R.styleable.SegmentTabLayout_tl_textSelectColor, 0);
        textSelectColorRes = unnamed.SkinResourceHelper.getResId(textSelectColorRes);

        textUnselectColorRes = ta.getResourceId(R.styleable.SegmentTabLayout_tl_textUnselectColor, indicatorColorRes);
        textUnselectColorRes = unnamed.SkinResourceHelper.getResId(textUnselectColorRes);

        barColorRes = ta.getResourceId(R.styleable.SegmentTabLayout_tl_bar_color, 0);
        barColorRes = unnamed.SkinResourceHelper.getResId(barColorRes);

        barStrokeColorRes = ta.getResourceId(R.styleable.SegmentTabLayout_tl_bar_stroke_color, indicatorColorRes);
        barStrokeColorRes = unnamed.SkinResourceHelper.getResId(barStrokeColorRes);

        ta.recycle();
        applyColors();
    }

    private void applyColors() {
        // Each color is set only when its id is nonzero; a zero id keeps the parent's current
        // value.
        if (indicatorColorRes != 0)
            setIndicatorColor(unnamed.SkinCompatManager.getInstance().getColor(indicatorColorRes));

        if (dividerColorRes != 0)
            setDividerColor(unnamed.SkinCompatManager.getInstance().getColor(dividerColorRes));

        if (textSelectColorRes != 0)
            setTextSelectColor(unnamed.SkinCompatManager.getInstance().getColor(textSelectColorRes));

        if (textUnselectColorRes != 0)
            setTextUnselectColor(unnamed.SkinCompatManager.getInstance().getColor(textUnselectColorRes));

        if (barColorRes != 0)
            setBarColor(unnamed.SkinCompatManager.getInstance().getColor(barColorRes));

        if (barStrokeColorRes != 0)
            setBarStrokeColor(unnamed.SkinCompatManager.getInstance().getColor(barStrokeColorRes));
    }

    private void setBarColor(int barColor) {
        try {
            // getDeclaredField finds only fields declared on the class it is called on, so the
            // lookup is made on SegmentTabLayout and not on this subclass.
            Field field = SegmentTabLayout.class.getDeclaredField("mBarColor");
            field.setAccessible(true);
            field.set(this, barColor);
            // Needed because writing the field by reflection goes around any setter that would
            // trigger a redraw.
            invalidate();
        } catch (Exception e) {
            // Any reflection failure, such as the field not existing, is only printed, and the bar
            // keeps its previous color.
            e.printStackTrace();
        }
    }

    private void setBarStrokeColor(int barStrokeColor) {
        try {
            Field field = SegmentTabLayout.class.getDeclaredField("mBarStrokeColor");
            field.setAccessible(true);
            field.set(this, barStrokeColor);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.setBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        applyColors();
        if (backgroundHelper != null)
            backgroundHelper.applySkin();
    }
}
