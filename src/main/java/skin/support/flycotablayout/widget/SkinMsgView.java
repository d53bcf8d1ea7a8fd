/*
 * Makes the flyco MsgView badge follow skin changes for its background color, stroke color,
 * background drawable and text. The constructor reads the two color ids and paints them. It then
 * creates a SkinBackgroundHelper and a SkinTextHelper from the same attributes, and applySkin
 * repaints both colors and forwards to the helpers. Each color id is passed through
 * SkinResourceHelper.getResId every time it is applied, including on skin changes. The two setters
 * let code replace the ids at runtime.
 */
package skin.support.flycotablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.flyco.tablayout.R;
import com.flyco.tablayout.widget.MsgView;

/**
 * {@link com.flyco.tablayout.widget.MsgView} support
 */
public class SkinMsgView extends MsgView implements unnamed.SkinSupportable {

    public int backgroundColorRes = 0;
    public int strokeColorRes = 0;
    public unnamed.SkinBackgroundHelper backgroundHelper;
    public unnamed.SkinTextHelper textHelper;

    public SkinMsgView(Context context) {
        this(context, null, 0);
    }

    public SkinMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the flyco library's own MsgView styleable rather than a local one.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MsgView);

        this.backgroundColorRes = ta.getResourceId(R.styleable.MsgView_mv_backgroundColor, 0);
        this.strokeColorRes = ta.getResourceId(R.styleable.MsgView_mv_strokeColor, 0);

        // Painted before recycle, using only the ids already copied out.
        applyBackgroundColor();
        applyStrokeColor();
        ta.recycle();

        backgroundHelper = new unnamed.SkinBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);

        textHelper = unnamed.SkinTextHelper.create(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        applyBackgroundColor();
        applyStrokeColor();

        if (backgroundHelper != null)
            backgroundHelper.applySkin();

        if (textHelper != null)
            textHelper.applySkin();
    }

    private void applyBackgroundColor() {
        // The resolved id is written back into the field, so the next skin change starts from this
        // value rather than from the attribute.
        this.backgroundColorRes = unnamed.SkinResourceHelper.getResId(this.backgroundColorRes);
        if (this.backgroundColorRes != 0)
            setBackgroundColor(unnamed.SkinCompatManager.getInstance().getColor(this.backgroundColorRes));
    }

    private void applyStrokeColor() {
        this.strokeColorRes = unnamed.SkinResourceHelper.getResId(this.strokeColorRes);
        if (this.strokeColorRes != 0)
            setStrokeColor(unnamed.SkinCompatManager.getInstance().getColor(this.strokeColorRes));
    }

    public void setBackgroundColorResource(int colorResource)
    {
        // Passing 0 leaves the current color on the view, because applyBackgroundColor paints only
        // a nonzero id.
        this.backgroundColorRes = colorResource;
        applyBackgroundColor();
    }

    public void setStrokeColorResource(int colorResource)
    {
        this.strokeColorRes = colorResource;
        applyStrokeColor();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.setBackgroundResource(resId);
        }
    }

    @Override
    public void setTextAppearance(int resId)
    {
        // Routes the one-argument form through the two-argument override so the text helper also
        // learns of the new appearance.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId)
    {
        super.setTextAppearance(context, resId);
        // Null while the super constructor runs, since the helper is created only after it
        // returns.
        if (textHelper != null)
        {
            textHelper.applyTextAppearance(context, resId);
        }
    }
}
