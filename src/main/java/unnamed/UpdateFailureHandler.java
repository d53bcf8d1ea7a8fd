package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * The update checker's failure listener: logs the failure, and shows it as a toast when it was
 * given a context (MyApplication gives none, so its start-up checks fail quietly).
 */
public class UpdateFailureHandler implements UpdateChecker.FailureListener {

    private final Context context;

    public UpdateFailureHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(String message) {
        Log.w("UpdateFailureHandler", "version check failed: " + message);
        if (context != null && !TextUtils.isEmpty(message)) {
            ToastUtils.make(context, message).show();
        }
    }
}
