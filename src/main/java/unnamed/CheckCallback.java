package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dy.citizen.librarybundle.BaseActivity;

/**
 * The version check's result: a newer version is offered in a dialog whose confirm downloads the
 * package (AppHelper.downloadFile, which shows the progress and opens the file); a forced update
 * has no cancel. In auto mode the download starts without asking. Nothing newer: nothing here.
 */
public class CheckCallback implements VersionChecker.ResultListener {

    private final BaseActivity activity;

    public CheckCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final VersionChecker.UpdateInfo info) {
        if (!info.hasUpdate() || activity.isFinishing()) {
            return;
        }
        if (UpdateChecker.get().isAutoMode()) {
            AppHelper.downloadFile(activity, info.getDownloadUrl());
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(info.getVersionName()) ? "发现新版本" : "发现新版本 " + info.getVersionName())
                .setMessage(info.getUpdateContent())
                .setCancelable(!info.isForceUpdate())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppHelper.downloadFile(activity, info.getDownloadUrl());
                    }
                });
        if (!info.isForceUpdate()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
