package unnamed;

import android.content.Context;

import com.dy.citizen.librarybundle.BaseActivity;

/**
 * The start and end of a version check. A context is given only when the user asked (settings'
 * version row; the main screen's start-up check passes null): then the loading dialog shows while
 * the check runs, and an answer with nothing newer says "已是最新版本".
 */
public class StartCallback implements VersionChecker.StartListener {

    private final Context context;

    public StartCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    /**
     * info is null when the check failed (the failure listener reports it).
     */
    @Override
    public void onFinish(VersionChecker.UpdateInfo info) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
        if (context != null && info != null && !info.hasUpdate()) {
            ToastUtils.make(context, "已是最新版本").show();
        }
    }
}
