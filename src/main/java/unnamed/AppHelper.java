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
    public static BaseActivity activity;
    public static Handler handler;
    public static TextView textView;
    public static CountDownTimer2 timer;
    public static BooleanCallback booleanCallback;
    public static ObjectCallback objectCallback;

    public interface BooleanCallback {
        void onResult(boolean z);
    }

    public interface ObjectCallback {
        void onResult(Object obj);
    }

    public static String currentValue;
    public static String fileName;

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

    public static CountDownTimer2 getTimer() {
        return timer;
    }

    public static TextView getTextView() {
        return textView;
    }

    public static ObjectCallback getObjectCallback() {
        return objectCallback;
    }

    public static String setCurrentValue(String str) {
        currentValue = str;
        return str;
    }

    public static CountDownTimer2 setTimer(CountDownTimer2 countDownTimer2) {
        timer = countDownTimer2;
        return countDownTimer2;
    }

    public static DownloadRequest createDownloadRequest(String str) {
        return new DownloadBuilder(str);
    }

    public static String getFileNameFromUrl(String str) {
        int lastIndexOf = str.lastIndexOf("/");
        int lastDotIndex = str.lastIndexOf(".");
        return (lastIndexOf == -1 || lastDotIndex < lastIndexOf) ? "" : str.substring(lastIndexOf + 1, lastDotIndex);
    }

    public static void openFile(String str) {
        FileHelper.openFile(activity, str);
    }

    public static HttpRequest createRequest(String str) {
        return new UploadBuilder(str);
    }

    public static void downloadApk(Context context, String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            str2 = str.substring(str.lastIndexOf("/") + 1);
        }
        fileName = str2;
        Downloader.download(str).savePath(StorageUtils.getSavePath(context)).saveName(fileName).execute(new DownloadCallback<String>() {
            @Override
            public void onSuccess(String path) {
                Installer.getInstance().install(AppHelper.getFileName(), Integer.MAX_VALUE);
            }

            @Override
            public void onProgress(long j, long j2, boolean z) {
            }

            @Override
            public void onError(ApiException apiException) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    public static void downloadFile(BaseActivity baseActivity, String str) {
        handler = new Handler();
        activity = baseActivity;
        OkHttpUtils.get().url(str).build().execute(new FileCallback(FileHelper.getDownloadDir(), "") {
            @Override
            public void onResponse(File file, int i) {
                AppHelper.getActivity().dismissLoading();
                AppHelper.openFile(file.getPath());
            }

            @Override
            public void inProgress(float f, long j, int i) {
                if (j != -1L) {
                    AppHelper.getActivity().setProgressDialog(Math.round(f * 100.0f) + "%");
                    AppHelper.setCurrentValue(Math.round(f * 100.0f) + "%");
                    new Thread() {
                        @Override
                        public void run() {
                            AppHelper.getHandler().post(AppHelper.getProgressRunnable());
                        }
                    }.start();
                }
            }

            @Override
            public void onBefore(Request request, int i) {
                super.onBefore(request, i);
                AppHelper.getActivity().showLoading();
            }

            @Override
            public void onError(Call call, Exception exception, int i) {
                AppHelper.getActivity().toast(TextUtils.isEmpty(exception.getMessage()) ? "下载失败" : exception.getMessage());
                AppHelper.getActivity().dismissLoading();
            }
        });
    }

    public static void sendVerificationCode(BaseActivity baseActivity, TextView view, String str) {
        activity = baseActivity;
        textView = view;
        HttpParams httpParams = new HttpParams();
        httpParams.put("userName", str);
        ((HttpRequest) createRequest(ApiUrls.SEND_VERIFY_CODE).params(httpParams)).execute(new ProgressCallback<Object>(activity.progressDialog) {
            @Override
            public void onError(ApiException apiException) {
                super.onError(apiException);
                AppHelper.getActivity().toast(apiException.getMessage());
            }

            @Override
            public void onSuccess(Object obj) {
                if (AppHelper.getTimer() == null || AppHelper.getTimer().getTextView() != AppHelper.getTextView()) {
                    AppHelper.setTimer(new CountDownTimer2(PageConfig.COUNTDOWN_TIME, 1000L, AppHelper.getTextView()));
                }
                AppHelper.getTimer().start();
                AppHelper.getActivity().toast(obj.toString());
            }
        });
    }

    public static void uploadFiles(BaseActivity baseActivity, List<String> list, ObjectCallback callback) {
        activity = baseActivity;
        HttpParams httpParams = new HttpParams();
        for (String file : list) {
            File file2 = new File(file);
            httpParams.put("file", file2, file2.getName(), null);
        }
        objectCallback = callback;
        ((HttpRequest) createRequest(ApiUrls.UPLOAD_FILES).multipartParams(httpParams)).execute(new HttpCallback<List<String>>() {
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

    public static void fetchUserByCode(final Context context, String str) {
        if (!"-1".equals(str)) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("code", str);
            httpParams.put("areaCode", AreaSession.getArea().getAreaCode());
            ((HttpRequest) createRequest(ApiUrls.USER_BY_CODE).params(httpParams)).execute(new HttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    AreaSession.setUser(userBean);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PageConfig.USER_INFO_CHANGED_ACTION));
                }

                @Override
                public void onError(ApiException apiException) {
                }
            });
        }
    }

    public static void loadUserInfo(BaseActivity baseActivity) {
        activity = baseActivity;
        ((HttpRequest) createRequest(ApiUrls.USER_INFO).params(new HttpParams())).execute(new HttpCallback<UserBean>() {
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
                    JPushInterface.setAlias(AppHelper.getActivity(), 0, userBean.getPhoneNumber());
                    EventBus.getDefault().post(new MessageEvent(PageConfig.EVENT_USER_INFO, Boolean.valueOf(true)));
                }
            }
        });
    }
}
