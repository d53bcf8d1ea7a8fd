/*
 * Extends an EditText with an end-side clear icon that appears only while the field has text and
 * empties the field when tapped. initView loads the icon, registers a watcher that re-evaluates
 * the icon after every edit, and evaluates it once for the initial text. onTouchEvent detects taps
 * on the end strip of the field.
 */
package com.dy.citizen.librarybundle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dy.citizen.librarybundle.R;

/**
 * 带清空按钮的输入框扩展类
 */
@SuppressLint("AppCompatCustomView")
public class EditTextWithDel extends EditText {

    public Drawable clearIcon;
    public Context context;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public static void refreshClearIcon(EditTextWithDel editText) {
        editText.updateClearIcon();
    }

    private void initView() {
        // Loaded eagerly, so clearIcon is non-null from construction on.
        clearIcon = context.getResources().getDrawable(R.mipmap.ico_input_del);

        // 内容改变时是否显示右侧图标
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //更换清除文本按钮
                refreshClearIcon(EditTextWithDel.this);
            }
        });
        updateClearIcon();
    }

    public Drawable endDrawable;

    private void updateClearIcon() {
        // An end drawable that is already present is kept, and only an empty end slot falls back
        // to clearIcon. Because an empty field clears the slot, clearIcon is what returns once the
        // field has been emptied.
        endDrawable = getCompoundDrawables()[2]; //获取右侧图标
        if (null == endDrawable) {
            endDrawable = clearIcon;
        }

        if (length() < 1) {
            // Only the start drawable is kept; both branches drop the top and bottom drawables.
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, endDrawable, null); //设置图标
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != clearIcon && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Raw screen coordinates are compared with the global visible rectangle, narrowed here
            // to its rightmost 80 pixels.
            rect.left = rect.right - 80;

            if (rect.contains(x, y)) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
