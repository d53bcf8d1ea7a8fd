package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner on a dark rounded panel, with a message line below it that stays
 * hidden until BaseActivity.setProgressDialog shows a text (e.g. a download's "42%").
 * The progress view sits in a LinearLayout, as setProgressDialog resizes it with
 * LinearLayout.LayoutParams.
 */
public class LoadingPopup extends Dialog {

    private final ProgressBar progressView;
    private final TextView messageView;

    public LoadingPopup(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setMinimumWidth(dp(90));
        panel.setMinimumHeight(dp(90));
        int padding = dp(16);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(8));
        panel.setBackground(background);

        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        panel.addView(progressView, new LinearLayout.LayoutParams(dp(36), dp(36)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(8);
        panel.addView(messageView, messageParams);

        setContentView(panel);
        setCanceledOnTouchOutside(false);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public ProgressBar getProgressView() {
        return progressView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
