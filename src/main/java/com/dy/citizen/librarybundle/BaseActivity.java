/*
 * Common base for the app's screens. onCreate locks portrait, hides the keyboard, sets a dark-font
 * status bar, registers with EventBus and AppManager, and applies grey mode when the session flag
 * is on; onDestroy releases the dialog, AppManager entry and EventBus registration. getResources
 * and onConfigurationChanged keep the font scale at 1. Subclasses supply initViews and
 * initListeners and use shared helpers for the loading dialog, toasts, the keyboard, permission
 * results and paged lists; in paged lists, currentPage decides whether a result replaces the list
 * or is appended. A MessageEvent with the re-login tag clears the session and opens the login
 * screen.
 */
package com.dy.citizen.librarybundle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dy.citizen.librarybundle.base.XActivity;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.dy.citizen.librarybundle.view.PtrClassicRefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import unnamed.ApiException;
import unnamed.AppManager;
import unnamed.AreaSession;
import unnamed.CheckCallback;
import unnamed.DisplayUtils;
import unnamed.ApiUrls;
import unnamed.Router;
import unnamed.LoadingDialogFactory;
import unnamed.LoadingPopup;
import unnamed.PageConfig;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.PermissionHelper;
import unnamed.StartCallback;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeHelper;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.VersionChecker;

/**
 * Subclasses call initViews and initListeners themselves, as WelcomeActivity.onCreate does; this
 * class never calls them.
 */
public abstract class BaseActivity extends XActivity {
    //加载动画
    public Dialog loadingDialog = null;
    public FragmentManager fragmentManager;
    /**
     * Set only when progressDialog.create runs, which happens on the first showLoading.
     * setProgressDialog reads it, so it must be called after showLoading.
     */
    public LoadingPopup loadingPopup = null;
    /**
     * loadMore and loadError treat 1 as a refresh of the first page and any other value as a
     * further page.
     */
    public int currentPage = 1;

    /**
     * Each create call builds a new LoadingPopup and stores it in loadingPopup. showLoading keeps
     * the result in loadingDialog, so in practice it is built once per activity.
     */
    public LoadingDialogFactory progressDialog = new LoadingDialogFactory() {
        @Override
        public Dialog create() {
            loadingPopup = new LoadingPopup(BaseActivity.this, R.style.LoadingDialog);
            return loadingPopup;
        }
    };

    /**
     * 重新登陆
     */
    public void afreshLogin(MessageEvent messageEvent) {
        // toast skips empty text. The activity unregisters from EventBus before opening login, so
        // a further re-login event posted meanwhile does not open login again from this screen.
        toast(messageEvent.getMessage().toString());
        AreaSession.clear();
        EventBus.getDefault().unregister(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean(PageConfig.KEY_AFRESH_LOGIN, false);
        Router.start(this, "usermodel.login.LoginActivity", bundle);
    }

    /**
     * @param view 返回监听
     */
    public void backAction(View view) {
        // The keyboard is hidden before finishing so it does not remain over the previous screen.
        closeInput();
        finish();
    }

    @Override
    public String getExitTip() {
        return getString(R.string.cube_mints_exit_tip);
    }

    public void checkVersion(Context context) {
        VersionChecker.with(this)
                .url(ApiUrls.versionUrl)
                .callback(new StartCallback(context))
                .callback(new CheckCallback(this))
                .check();
    }

    /**
     * 关闭软键盘
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭dialog
     */
    public void dismissLoading() {
        // Skipped while the activity is finishing; onDestroy dismisses the dialog in that case.
        if (loadingDialog != null && !isFinishing())
            loadingDialog.dismiss();
    }

    /**
     * Error
     */
    public View errorView(RecyclerView recyclerView) {
        // The view takes its layout params from the list's parent but is not attached to it, so
        // the caller can hand it to an adapter as its empty view. The loading and no-data helpers
        // below work the same way.
        return getLayoutInflater().inflate(R.layout.error_view_01, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * 注册EventBus
     */
    public void eventBusRegister() {
        // The guard makes repeated calls harmless, since EventBus rejects registering the same
        // subscriber twice. Registration works because onMessageEvent carries @Subscribe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 注销EventBus
     */

    public void eventBusUnregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // When the system font scale is not 1, it is forced to 1. On API 19 and later, resources
        // come from a context built with scale 1, and scaledDensity is reset to density: with
        // density 3 and a user scale of 1.3, scaledDensity becomes 3 instead of 3.9, so sp sizes
        // match dp. Older versions update the existing resources in place.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }


    /**
     * 更新数据，无数据时绑定 NoSmallDataView
     */

    public <T> void loadData(RecyclerView recyclerView, BaseQuickAdapter adapter, List<T> data) {
        // data must not be null, because its size is read. An empty list replaces the current
        // items and shows the small empty view.
        adapter.setList(data);
        if (data.size() == 0) {
            adapter.setEmptyView(noSmallDataView(recyclerView));
        }
    }

    /**
     * 加载失败后的处理
     */

    public void loadError(PtrClassicRefreshLayout refreshLayout, BaseQuickAdapter adapter, ApiException e, View view, RetryListener listener) {
        // On the first page the refresh ends and either the retry view or a toast is shown. Later
        // pages step back to the failed page and mark load-more as failed so the user can retry
        // it. listener must be non-null when view is given.
        if (currentPage == 1) {
            refreshLayout.refreshComplete();
            if (view != null) {
                adapter.setEmptyView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onRetry();
                    }
                });
            } else {
                toast(e.getMessage());
            }

        } else {
            // For example, a failed page 3 returns currentPage to 2, the last page that loaded.
            currentPage--;
            adapter.getLoadMoreModule().loadMoreFail();
        }

    }

    /**
     * 加载更多数据的回调
     * <p>
     * page 1    更新数据，无数据时绑定 NoDataView
     * page ！=1 addData
     */
    public <T> void loadMore(PtrClassicRefreshLayout refreshLayout, RecyclerView listRv, BaseQuickAdapter adapter, List<T> data) {
        // 结束刷新
        if (currentPage == 1) {
            refreshLayout.refreshComplete();
            adapter.setList(data);
            if (data.size() == 0) {
                adapter.setEmptyView(noDataView(listRv));
            }
        } else {
            if (data.size() == 0) {
                // An empty later page ends load-more; a non-empty one marks the load complete and
                // is appended.
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
                adapter.addData(data);
            }
        }
        // This check runs for every page, so a short first page also stops paging. If PAGE_SIZE is
        // 10, a page of 7 items means no further page is requested.
        if (data.size() < PageConfig.PAGE_SIZE) {
            adapter.getLoadMoreModule().loadMoreEnd(false);
        }
    }

    /**
     * Loading
     */
    public View loadingView(RecyclerView recyclerView) {
        return getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) recyclerView.getParent(), false);
    }


    /**
     * NoData
     */
    public View noDataView(RecyclerView recyclerView) {
        // loadMore uses this as the empty view for a first page, while loadData uses
        // noSmallDataView.
        return getLayoutInflater().inflate(R.layout.layout_empty_view_01, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * NoData
     */
    public View noSmallDataView(RecyclerView recyclerView) {
        return getLayoutInflater().inflate(R.layout.layout_empty_view_02, (ViewGroup) recyclerView.getParent(), false);
    }


    /**
     * 页面结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 禁止改变字体大小
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets the scale to 1 before the base class applies the new
        // configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses call setContentView, which they do after super.onCreate returns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (fragmentManager == null) {
            fragmentManager = this.getSupportFragmentManager();
        }
        // This is the default status bar for every screen. A subclass that re-inits ImmersionBar
        // after super.onCreate, as WelcomeActivity does, overrides it.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarDarkIcon(true)
                .init();
        // 注册eventbus
        eventBusRegister();
        // Adds this activity to AppManager's list; onDestroy removes it again.
        AppManager.add(this);
        // Grey mode is switched on by the splash's theme request and then applied to each screen
        // created afterwards.
        if (AreaSession.isGreyEnabled()) {
            ThemeHelper.applyGrey(this);
        }

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and cancelled so it does not outlive the window; the AppManager
        // and EventBus entries are released before the base teardown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        AppManager.remove(this);
        eventBusUnregister();
        super.onDestroy();
    }

    /**
     * 页面 eventbus 回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // The parameter type is Object, so every posted event arrives here. Each is treated as a
        // MessageEvent, and only the re-login tag triggers any action.
        MessageEvent messageEvent = (MessageEvent) event;
        if (messageEvent.getTag().equals(PageConfig.KEY_AFRESH_LOGIN)) {
            afreshLogin(messageEvent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper turns these results into calls to the callback given to
        // requestPermissions, such as the ones in WelcomeActivity.sendPermission.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @param path 小程序页面路径
     */
    public void openWeiXinApplets(String path) {
        //IWXAPI是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // When WeChat is not installed, only a toast is shown and no request is sent.
        boolean isWXAppInstalled = api.isWXAppInstalled();
        if (!isWXAppInstalled) {
            toast("您还未安装微信客户端！");
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填写原始ID
        req.path = path;                       // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }


    public void setProgressDialog(String message) {
        // Needs loadingPopup, which exists only after the first showLoading. It shows the message
        // text and shrinks the spinner to 24 dp square.
        loadingPopup.getMessageView().setVisibility(View.VISIBLE);
        loadingPopup.getMessageView().setText(message);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingPopup.getProgressView().getLayoutParams();
        params.width = DisplayUtils.dp2px(24);
        params.height = DisplayUtils.dp2px(24);
        loadingPopup.getProgressView().setLayoutParams(params);
    }

    /**
     * 弹出软键盘
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 显示dialog
     */
    public void showLoading() {
        // The dialog is created once and shown again on later calls; dismissLoading hides it but
        // keeps it for reuse.
        if (loadingDialog == null) {
            loadingDialog = progressDialog.create();
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * @param message 弹出气泡
     */
    public void toast(String message) {
        // Empty messages and the exact text NullPointerException are dropped, so an error whose
        // message is just that class name produces no toast.
        if (TextUtils.isEmpty(message) || message.equals("NullPointerException"))
            return;
        ToastUtils.make(getApplicationContext(), message).show();
    }


    /**
     * Called by the retry view that loadError installs on the first page.
     */
    public interface RetryListener {
        void onRetry();
    }

    /**
     * 注册EventBus
     */
    public void eventBusRegister(Object object) {
        // The same guard as eventBusRegister(), applied to any other subscriber object.
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    /**
     * 注销EventBus
     */

    public void eventBusUnregister(Object object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    @Override
    public int getLayoutResId() {
        // Returns 0 for no layout id; subclasses set their content view themselves, as
        // WelcomeActivity does.
        return 0;
    }

    public abstract void initViews();

    public abstract void initListeners();

}
