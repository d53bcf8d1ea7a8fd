/*
 * Holds the current activity, handler, text view, countdown timer and callback in static fields so
 * that asynchronous HTTP callbacks can reach them later through the static getters. Each entry
 * point stores what it needs before starting a request: APK download and install, file download
 * and open, verification-code sending, multipart upload, and two user lookups. Results flow back
 * into the UI as toasts and loading dialogs. User lookups also store the user in AreaSession and
 * announce it with a local broadcast or an EventBus event. Because the fields are shared, a second
 * call made before an earlier request finishes replaces them, and the earlier callbacks then act
 * on the newer values.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.dy.citizen.librarybundle.BaseActivity;
import com.dy.citizen.librarybundle.bean.UserBean;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.zhouyou.http.model.HttpParams;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class AppHelper {
    /**
     * Assigned by downloadFile, sendVerificationCode, uploadFiles and loadUserInfo, and read back
     * by their callbacks; only loadUserInfo's callbacks check it for null.
     */
    public static BaseActivity activity;
    /**
     * Created inside downloadFile, so it is bound to the looper of the thread that called
     * downloadFile.
     */
    public static Handler handler;
    public static TextView textView;
    /**
     * Kept between calls so that repeated sends to the same text view restart one timer instead of
     * creating another.
     */
    public static VerifyCodeTimer timer;
    public static BooleanCallback booleanCallback;
    public static ObjectCallback objectCallback;

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public interface ObjectCallback {
        void onResult(Object result);
    }

    /**
     * Last progress text such as "46%", written in downloadFile's progress callback and read by
     * progressRunnable.
     */
    public static String currentValue;
    /**
     * Written by downloadApk and read back in its success callback to choose what to install.
     */
    public static String fileName;

    /**
     * Posted through handler so the progress dialog update runs on the handler's thread, using
     * whatever currentValue holds when it runs.
     */
    public static final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            AppHelper.getActivity().setProgressDialog(AppHelper.getCurrentValue());
        }
    };

    public static String getFileName() {
        return fileName;
    }

    public static BaseActivity getActivity() {
        return activity;
    }

    public static String getCurrentValue() {
        return currentValue;
    }

    public static Runnable getProgressRunnable() {
        return progressRunnable;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static VerifyCodeTimer getTimer() {
        return timer;
    }

    public static TextView getTextView() {
        return textView;
    }

    public static ObjectCallback getObjectCallback() {
        return objectCallback;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static String setCurrentValue(String value) {
        currentValue = value;
        return value;
    }

    public static VerifyCodeTimer setTimer(VerifyCodeTimer countDownTimer) {
        timer = countDownTimer;
        return countDownTimer;
    }

    public static DownloadRequest createDownloadRequest(String url) {
        return new DownloadBuilder(url);
    }

    public static String getFileNameFromUrl(String url) {
        int lastSlashIndex = url.lastIndexOf("/");
        int lastDotIndex = url.lastIndexOf(".");
        return (lastSlashIndex == -1 || lastDotIndex < lastSlashIndex) ? "" : url.substring(lastSlashIndex + 1, lastDotIndex);
    }

    public static void openFile(String path) {
        FileHelper.openFile(activity, path);
    }

    public static HttpRequest createRequest(String url) {
        return new UploadBuilder(url);
    }

    public static void downloadApk(Context context, String url, String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            skinName = url.substring(url.lastIndexOf("/") + 1);
        }
        fileName = skinName;
        // The success callback reads the name back from the static field, so a second downloadApk
        // started before this one finishes changes what gets installed.
        Downloader.download(url).savePath(StorageUtils.getSavePath(context)).saveName(fileName).execute(new DownloadCallback<String>() {
            @Override
            public void onSuccess(String path) {
                Installer.getInstance().install(AppHelper.getFileName(), Integer.MAX_VALUE);
            }

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onError(ApiException apiException) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Loading starts in onBefore; both the response and the error path dismiss it, and the
     * response path then opens the saved file.
     */
    public static void downloadFile(BaseActivity baseActivity, String url) {
        handler = new Handler();
        activity = baseActivity;
        OkHttpUtils.get().url(url).build().execute(new FileCallback(FileHelper.getDownloadDir(), "") {
            @Override
            public void onResponse(File file, int id) {
                AppHelper.getActivity().dismissLoading();
                AppHelper.openFile(file.getPath());
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // Progress is shown only when the callback reports a total other than -1.
                if (total != -1L) {
                    // The fraction becomes a rounded percentage; for example progress 0.456 gives
                    // Math.round(45.6) = 46 and the text "46%".
                    AppHelper.getActivity().setProgressDialog(Math.round(progress * 100.0f) + "%");
                    AppHelper.setCurrentValue(Math.round(progress * 100.0f) + "%");
                    // The same text is stored and then posted from a new thread to handler, so
                    // progressRunnable applies it again on the handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            AppHelper.getHandler().post(AppHelper.getProgressRunnable());
                        }
                    }.start();
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                AppHelper.getActivity().showLoading();
            }

            @Override
            public void onError(Call call, Exception exception, int id) {
                // Shows the exception message, or a fixed fallback text when the message is empty.
                AppHelper.getActivity().toast(TextUtils.isEmpty(exception.getMessage()) ? "下载失败" : exception.getMessage());
                AppHelper.getActivity().dismissLoading();
            }
        });
    }

    public static void sendVerificationCode(BaseActivity baseActivity, TextView view, String phone) {
        activity = baseActivity;
        textView = view;
        HttpParams httpParams = new HttpParams();
        httpParams.put("userName", phone);
        // The progress callback is handed the activity's progressDialog at the moment of the call.
        createRequest(ApiUrls.SEND_VERIFY_CODE).params(httpParams).execute(new ProgressCallback<Object>(activity.progressDialog) {
            @Override
            public void onError(ApiException apiException) {
                super.onError(apiException);
                AppHelper.getActivity().toast(apiException.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                // A new timer is built when none exists or when the existing one drives a
                // different text view; otherwise the same timer is restarted, ticking every 1000
                // ms for PageConfig.COUNTDOWN_TIME.
                if (AppHelper.getTimer() == null || AppHelper.getTimer().getTextView() != AppHelper.getTextView()) {
                    AppHelper.setTimer(new VerifyCodeTimer(PageConfig.COUNTDOWN_TIME, 1000L, AppHelper.getTextView()));
                }
                AppHelper.getTimer().start();
                AppHelper.getActivity().toast(result.toString());
            }
        });
    }

    /**
     * Loading is dismissed here only on error or when no callback is given; with a callback, the
     * converted list is passed on and the dialog is left as it is.
     */
    public static void uploadFiles(BaseActivity baseActivity, List<String> paths, ObjectCallback callback) {
        activity = baseActivity;
        HttpParams httpParams = new HttpParams();
        for (String path : paths) {
            File file = new File(path);
            // Every file goes under the same "file" key with its own name, so an empty list sends
            // a multipart request with no parts.
            httpParams.put("file", file, file.getName(), null);
        }
        objectCallback = callback;
        createRequest(ApiUrls.UPLOAD_FILES).multipartParams(httpParams).execute(new HttpCallback<List<String>>() {
            @Override
            public void onError(ApiException apiException) {
                AppHelper.getActivity().toast(apiException.getMessage());
                AppHelper.getActivity().dismissLoading();
            }

            @Override
            public void onSuccess(List<String> list) {
                if (AppHelper.getObjectCallback() == null) {
                    AppHelper.getActivity().dismissLoading();
                } else {
                    AppHelper.getObjectCallback().onResult(ListUtils.convert(list));
                }
            }
        });
    }

    /**
     * A code of "-1" skips the request entirely; failures are ignored and leave the stored user
     * unchanged.
     */
    public static void fetchUserByCode(final Context context, String code) {
        if (!"-1".equals(code)) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("code", code);
            // The area code comes from the area currently held in AreaSession, which must be set
            // before this call.
            httpParams.put("areaCode", AreaSession.getArea().getAreaCode());
            createRequest(ApiUrls.USER_BY_CODE).params(httpParams).execute(new HttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    AreaSession.setUser(userBean);
                    // Listeners are told about the new user through a local broadcast on the given
                    // context.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PageConfig.USER_INFO_CHANGED_ACTION));
                }

                @Override
                public void onError(ApiException apiException) {
                }
            });
        }
    }

    /**
     * Both callbacks check activity for null, but the user is stored on success even when activity
     * is null.
     */
    public static void loadUserInfo(BaseActivity baseActivity) {
        activity = baseActivity;
        createRequest(ApiUrls.USER_INFO).params(new HttpParams()).execute(new HttpCallback<UserBean>() {
            @Override
            public void onError(ApiException apiException) {
                if (AppHelper.getActivity() != null) {
                    AppHelper.getActivity().dismissLoading();
                    AppHelper.getActivity().toast(apiException.getMessage());
                }
            }

            @Override
            public void onSuccess(UserBean userBean) {
                AreaSession.setUser(userBean);
                if (AppHelper.getActivity() != null) {
                    AppHelper.getActivity().dismissLoading();
                    // Sets the push alias to the user's phone number with sequence 0, then posts
                    // the user-info event on the default EventBus.
                    JPushInterface.setAlias(AppHelper.getActivity(), 0, userBean.getPhoneNumber());
                    EventBus.getDefault().post(new MessageEvent(PageConfig.EVENT_USER_INFO, true));
                }
            }
        });
    }
}
