// Stand-in for XUpdate's update builder: asks the version URL through the configured HTTP
// service with the global parameters, reads the answer envelope's version, compares it with the
// installed version code and hands the result to the app's callbacks.
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class VersionChecker {

    /**
     * Told when the check starts, and when it ends: with the version found, or null when the
     * check failed.
     */
    public interface StartListener {
        void onStart();

        void onFinish(UpdateInfo info);
    }

    /**
     * Gets the version the backend announced, after a successful check.
     */
    public interface ResultListener {
        void onResult(UpdateInfo info);
    }

    /**
     * The backend's version ("data" of the answer); hasUpdate says whether it is newer than the
     * installed one.
     */
    public static class UpdateInfo {
        public long versionCode;
        public String versionName;
        public String downloadUrl;
        public String updateContent;
        public boolean forceUpdate;
        public transient boolean hasUpdate;

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public boolean hasUpdate() {
            return hasUpdate;
        }
    }

    /**
     * The backend's envelope {"code":200,"msg":"...","data":{...}}.
     */
    private static class Answer {
        int code;
        String msg;
        UpdateInfo data;
    }

    private static final Gson GSON = new Gson();

    private final Context context;
    private String url;
    private StartListener startListener;
    private ResultListener resultListener;

    private VersionChecker(Context context) {
        this.context = context;
    }

    public static VersionChecker with(Context context) {
        return new VersionChecker(context);
    }

    public VersionChecker url(String url) {
        this.url = url;
        return this;
    }

    public VersionChecker callback(StartListener startListener) {
        this.startListener = startListener;
        return this;
    }

    public VersionChecker callback(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * Sends the check; the answer arrives on the thread the HTTP service reports on.
     */
    public void check() {
        UpdateChecker settings = UpdateChecker.get();
        if (settings.isWifiOnly() && !isOnWifi()) {
            fail("当前非WiFi网络，不检查更新");
            return;
        }
        if (startListener != null) {
            startListener.onStart();
        }
        UpdateChecker.HttpService.Callback callback = new UpdateChecker.HttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                onAnswer(result);
            }

            @Override
            public void onError(Throwable error) {
                finish(null);
                fail(error.getMessage() == null ? "检查更新失败" : error.getMessage());
            }
        };
        if (settings.isGet()) {
            settings.getHttpService().asyncGet(url, settings.getParams(), callback);
        } else {
            settings.getHttpService().asyncPost(url, settings.getParams(), callback);
        }
    }

    private void onAnswer(String result) {
        if (UpdateChecker.get().isDebug()) {
            Log.d("VersionChecker", url + " -> " + result);
        }
        Answer answer;
        try {
            answer = GSON.fromJson(result, Answer.class);
        } catch (JsonParseException e) {
            answer = null;
        }
        if (answer == null || answer.code != 200 || answer.data == null) {
            finish(null);
            fail(answer != null && answer.code != 200 && answer.msg != null ? answer.msg : "版本信息有误");
            return;
        }
        UpdateInfo info = answer.data;
        info.hasUpdate = info.versionCode > AppInfo.getVersionCode();
        finish(info);
        if (resultListener != null) {
            resultListener.onResult(info);
        }
    }

    private void finish(UpdateInfo info) {
        if (startListener != null) {
            startListener.onFinish(info);
        }
    }

    private void fail(String message) {
        if (UpdateChecker.get().getFailureListener() != null) {
            UpdateChecker.get().getFailureListener().onFailure(message);
        }
    }

    private boolean isOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
