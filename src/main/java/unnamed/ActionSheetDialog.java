/*
 * Builds the whole sheet in code in the constructor. A padded vertical root holds a rounded white
 * card with one row per ITEMS entry, separated by dividers, and a separate rounded cancel row
 * below it. The window is made transparent, bottom-aligned and full-width so only the cards show.
 * A row tap dismisses the sheet, then calls the listener, if one is set, with the row's position
 * in ITEMS.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet at the bottom of the screen with the items 相册 (index 0) and 拍照 (index 1), and 取消.
 * Tapping an item closes the sheet and reports its index to the item listener.
 */
public class ActionSheetDialog extends Dialog {

    public interface ItemListener {
        void onItemClick(int index);
    }

    /**
     * Array order fixes the index reported to the listener: 0 for the first entry, 1 for the
     * second.
     */
    private static final String[] ITEMS = {"相册", "拍照"};

    private ItemListener itemListener;

    public ActionSheetDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(10);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackground(roundedWhite());
        for (int i = 0; i < ITEMS.length; i++) {
            // Dividers go only between rows, so two rows get one divider, 1 px high whatever the
            // density.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                items.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A final copy of i for the listener to capture, since i itself keeps changing.
            final int index = i;
            TextView item = createItem(ITEMS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the sheet closes even when no listener is set.
                    dismiss();
                    if (itemListener != null) {
                        itemListener.onItemClick(index);
                    }
                }
            });
            items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        root.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = createItem("取消");
        cancel.setBackground(roundedWhite());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background hides the default dialog frame and leaves the
            // padding clear around the rounded cards.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private TextView createItem(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    /**
     * Returns a new drawable on each call so the item card and the cancel row don't share one
     * drawable's state.
     */
    private GradientDrawable roundedWhite() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /**
     * Converts dp to pixels and truncates, e.g. dp(10) at density 2.75 gives 27.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
