/*
 * Password field with a visibility toggle icon at the end, or at the start in right-to-left
 * layouts. initAttributes reads icon resources and flags, prepares both icons, and installs a text
 * watcher that shows the icon while there is text and hides it, re-masking the text, once the
 * field is empty. Taps on the icon, or press-and-hold when hoverShowsPassword is set, flip
 * passwordVisible through togglePasswordVisibility, which re-applies the transformation and swaps
 * the icon. iconVisible and passwordVisible survive instance-state saving through SavedState.
 */
package com.dy.citizen.librarybundle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dy.citizen.librarybundle.R;
import com.google.android.material.textfield.TextInputEditText;

public class PasswordEditText extends TextInputEditText {
    /**
     * Pixels added to the icon width when onTouchEvent sizes the touch zone.
     */
    public static final int ICON_PADDING = 50;
    /**
     * Alpha out of 255 given to both icons unless disableIconAlpha is set.
     */
    public static final int ICON_ALPHA = 96;
    public static final int DISABLED_ICON_ALPHA = 96;

    public boolean disableIconAlpha = false;

    @DrawableRes
    public int showIconRes = R.drawable.ic_visibility_24dp;
    @DrawableRes
    public int hideIconRes = R.drawable.ic_visibility_off_24dp;
    public Drawable showDrawable;
    public Drawable hideDrawable;
    public Drawable leftDrawable;

    /**
     * True when the text is shown unmasked; the icon then shows hideDrawable.
     */
    public boolean passwordVisible;
    public boolean iconVisible;
    /**
     * Set by either setError overload and cleared by the next edit that leaves text in the field.
     */
    public boolean hasError;
    /**
     * Read once, during initialisation.
     */
    public boolean isRtl;

    /**
     * When set, pressing on the icon reveals or hides the text only for as long as the finger
     * stays down.
     */
    public boolean hoverShowsPassword;
    /**
     * Records that the current gesture toggled on ACTION_DOWN, so that its end toggles back.
     */
    public boolean pressedHover;
    public boolean nonMonospaceFont;

    public PasswordEditText(Context context) {
        // Passing null attrs still runs initAttributes, which then keeps the default icon
        // resources and false flags.
        this(context, null);
    }

    public void initAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordEditText, defStyleAttr, 0);
            // The TypedArray is recycled in finally even if a lookup throws.
            try {
                showIconRes = ta.getResourceId(R.styleable.PasswordEditText_pet_iconShow, showIconRes);
                hideIconRes = ta.getResourceId(R.styleable.PasswordEditText_pet_iconHide, hideIconRes);
                hoverShowsPassword = ta.getBoolean(R.styleable.PasswordEditText_pet_hoverShowsPw, false);
                nonMonospaceFont = ta.getBoolean(R.styleable.PasswordEditText_pet_nonMonospaceFont, false);
                disableIconAlpha = ta.getBoolean(R.styleable.PasswordEditText_pet_disableIconAlpha, false);
            } finally {
                ta.recycle();
            }
        }

        // mutate gives these drawables their own state, so the alpha set below does not change
        // other uses of the same resources.
        hideDrawable = ContextCompat.getDrawable(getContext(), hideIconRes).mutate();
        showDrawable = ContextCompat.getDrawable(getContext(), showIconRes).mutate();

        if (!disableIconAlpha) {
            hideDrawable.setAlpha(ICON_ALPHA);
            showDrawable.setAlpha(ICON_ALPHA);
        }

        if (nonMonospaceFont) {
            setTypeface(Typeface.DEFAULT);
        }
        isRtl = isRtlLayout();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With non-empty text, a pending error is cleared by resetting the compound
                // drawables to leftDrawable alone and then restoring the toggle icon. Otherwise
                // the icon is only added if it is hidden.
                if (s.length() > 0) {
                    if (hasError) {
                        setCompoundDrawables(leftDrawable, null, null, null);
                        hasError = false;
                        setIconVisible(true);
                    }
                    if (!iconVisible) {
                        setIconVisible(true);
                    }
                } else {
                    // Emptying the field always returns it to masked mode and removes the icon, so
                    // new input starts hidden.
                    passwordVisible = false;
                    updateTransformation();
                    setIconVisible(false);
                }
            }
        });
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        PasswordEditText.SavedState ss = (PasswordEditText.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        iconVisible = ss.isIconVisible();
        passwordVisible = ss.isPasswordVisible();
        // The transformation is applied before the icon, so setIconVisible picks the drawable that
        // matches the restored passwordVisible.
        updateTransformation();
        setIconVisible(iconVisible);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new PasswordEditText.SavedState(superState, iconVisible, passwordVisible);
    }

    /**
     * Extends the base view state with the two flags, each written as one byte.
     */
    public static class SavedState extends BaseSavedState {
        public final boolean iconVisible;
        public final boolean passwordVisible;

        public SavedState(Parcelable superState, boolean iconVisible, boolean passwordVisible) {
            super(superState);
            this.iconVisible = iconVisible;
            this.passwordVisible = passwordVisible;
        }

        /**
         * Reads the bytes in the order writeToParcel writes them, iconVisible and then
         * passwordVisible, so both sides must change together.
         */
        public SavedState(Parcel in) {
            super(in);
            iconVisible = in.readByte() != 0;
            passwordVisible = in.readByte() != 0;
        }

        public boolean isPasswordVisible() {
            return passwordVisible;
        }

        public boolean isIconVisible() {
            return iconVisible;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte((byte) (iconVisible ? 1 : 0));
            dest.writeByte((byte) (passwordVisible ? 1 : 0));
        }


        public static final Parcelable.Creator<PasswordEditText.SavedState> CREATOR = new Parcelable.Creator<PasswordEditText.SavedState>() {
            @Override
            public PasswordEditText.SavedState createFromParcel(Parcel in) {
                return new PasswordEditText.SavedState(in);
            }

            @Override
            public PasswordEditText.SavedState[] newArray(int size) {
                return new PasswordEditText.SavedState[size];
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!iconVisible) {
            return super.onTouchEvent(event);
        }

        // The bounds of the show icon are used for both states. The hit zone begins the icon width
        // plus ICON_PADDING in from the edge on the icon side, in the view's own coordinates.
        Rect bounds = showDrawable.getBounds();
        // Example: a 1080-pixel-wide view with a 72-pixel icon gives end = 1080 - 72 - 50 = 958,
        // so in left-to-right layouts touches at x of 958 or more hit the icon. In right-to-left
        // layouts end = 122, and x up to 122 hits.
        int x = (int) event.getX();
        int end = isRtl
                ? bounds.width() + ICON_PADDING
                : getWidth() - bounds.width() - ICON_PADDING;
        boolean toggle;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hoverShowsPassword) {
                    toggle = isRtl ? x <= end : x >= end;
                    if (toggle) {
                        // Probably a hover event, toggle  the password visibility
                        togglePasswordVisibility();
                        // Rewriting the event to ACTION_CANCEL before it reaches the base class
                        // keeps it from starting a normal press on the text.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        pressedHover = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A hover press cancelled by a parent toggles back as its release would.
                if (pressedHover) {
                    togglePasswordVisibility();
                    pressedHover = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release of a hover press undoes its toggle, so the text stays visible only
                // while held, and the release is not treated as a tap.
                if (pressedHover) {
                    togglePasswordVisibility();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    pressedHover = false;
                    break;
                }
                // Without hover mode, a release inside the zone toggles, while its ACTION_DOWN
                // still reached the base class unchanged.
                toggle = isRtl ? x <= end : x >= end;
                if (toggle) {
                    // It's time to toggle the visibility
                    togglePasswordVisibility();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void togglePasswordVisibility() {
        // setIconVisible(true) then swaps the icon to match the new state.
        passwordVisible = !passwordVisible;
        updateTransformation();
        setIconVisible(true);
    }

    private void updateTransformation() {
        // Changing the transformation method can move the cursor, so the selection is saved before
        // it and restored after.
        final int selectionStart = getSelectionStart();
        final int selectionEnd = getSelectionEnd();

        if (passwordVisible) {
            setTransformationMethod(null);
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        setSelection(selectionStart, selectionEnd);
    }

    private boolean isRtlLayout() {
        // Layout direction is only available from API 17, so older devices count as left-to-right.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return false;

        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void setIconVisible(boolean visible) {
        if (visible) {
            // The icon offered is the action a tap performs: hideDrawable while the text is shown,
            // showDrawable while it is masked.
            final Drawable drawable = passwordVisible ? hideDrawable : showDrawable;

            iconVisible = true;

            // In right-to-left layouts the toggle icon is drawn on the left, in place of leftDrawable.
            setCompoundDrawablesWithIntrinsicBounds(isRtl ? drawable : leftDrawable, null, isRtl ? null : drawable, null);

        } else {
            // Unlike the visible branch, this keeps leftDrawable's existing bounds instead of
            // resetting them to intrinsic size.
            setCompoundDrawables(leftDrawable, null, null, null);
            iconVisible = false;
        }
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        hasError = true;
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        super.setError(error, icon);
        hasError = true;
    }

    public PasswordEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public PasswordEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }
}
