package unnamed;

import android.widget.TextView;

/**
 * The countdown of the "get verification code" button: while it runs the button shows the
 * seconds left (e.g. "60s") and cannot be tapped; at the end it reads 重新获取 and can be tapped
 * again.
 */
public class VerifyCodeTimer extends android.os.CountDownTimer {

    private final TextView textView;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounded up, so the first tick shows the full time (60s) and the last one 1s.
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText("重新获取");
    }
}
