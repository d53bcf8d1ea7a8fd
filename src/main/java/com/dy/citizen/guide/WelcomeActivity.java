/*
 * Shows a splash screen that either plays server-supplied welcome images with a skip countdown or
 * goes straight to the main screen. onCreate builds the views, and initViews sets up the banner
 * and asks for phone-state and storage permissions. The permission callbacks start the X5 web
 * kernel when storage is granted and then fetch the welcome list; a permission denied for good
 * opens the system settings instead. An empty list or a failed request leaves at once; otherwise
 * the countdown runs, and both its end and a tap on it call jumpMain, which starts the main screen
 * and finishes this one. In parallel, the theme request chooses grey mode, a new theme download or
 * the default theme.
 */
package com.dy.citizen.guide;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dy.citizen.MainActivity;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.BaseActivity;
import com.dy.citizen.librarybundle.adapter.ImageNetAdapter;
import com.dy.citizen.librarybundle.bean.ThemeBean;
import com.dy.citizen.librarybundle.bean.WelDataBean;
import com.tencent.smtt.sdk.QbSdk;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpParams;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.Installer;
import unnamed.PageConfig;
import unnamed.PermissionHelper;
import unnamed.Router;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.ThemeConfig;
import unnamed.ThemeHelper;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    public Banner banner;
    public TextView countDownView;
    /**
     * Null until welcome data arrives; startTime creates it on the first call and reuses it after
     * that.
     */
    public SkipCountDown countDownTimer;
    /**
     * All three are requested together in sendPermission, but storagePermission rechecks only the
     * two storage entries when deciding whether to start X5.
     */
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 跳转手机系统权限设置界面
     */
    private void goToAppSettings() {
        // The splash is finished and the main screen started before the settings page opens, so
        // the user never comes back to this screen from settings.
        jumpMain();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the details-settings action opens this app's own
        // permission page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 查询主题背景
     */
    private void checkThemeUpdate() {
        HttpParams params = new HttpParams();
        params.put("type", 0);
        AppHelper.createRequest(ApiUrls.themeUrl)
                .params(params)
                .execute(new HttpCallback<ThemeBean>() {
                    @Override
                    public void onSuccess(ThemeBean data) {
                        // A null result or a missing file name loads the default theme. A name
                        // containing "grey" turns grey on here and stores the flag that
                        // BaseActivity.onCreate reads for every later screen. Any other name is
                        // downloaded only when it differs from the cached name: cached "blue"
                        // against returned "red" downloads, while "red" against "red" does
                        // nothing.
                        if (data != null && data.getFileName() != null) {
                            if (data.getFileName().contains("grey")) {
                                //灰色
                                ThemeHelper.applyGrey(WelcomeActivity.this);
                                AreaSession.setGreyEnabled(true);
                            } else {
                                //非默认背景
                                if (TextUtils.isEmpty(ThemeConfig.getInstance().getFileName()) || !ThemeConfig.getInstance().getFileName().equals(data.getFileName())) {
                                    //缓存的文件名称和当前最新的文件名称不一致，更换背景
                                    AppHelper.downloadApk(WelcomeActivity.this, data.getUrl(), data.getFileName());
                                }

                            }
                        } else {
                            //默认背景
                            Installer.getInstance().loadDefaultTheme();
                        }
                    }

                    // Errors are ignored, so the current theme stays and the splash flow does not
                    // wait on this request.
                    @Override
                    public void onError(ApiException e) {
                    }
                });

    }

    /**
     * 加载数据
     */

    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("channelIds", 2702);
        // With this cache mode, a cached answer and a later network answer can both reach
        // onSuccess, which is why startTime reuses a single timer. retryCount 0 sends a failure
        // straight to onError, which leaves the splash.
        AppHelper.createRequest(ApiUrls.welcomeUrl)
                .url(ApiUrls.welcomeUrl)
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .retryCount(0)
                .params(params)
                .execute(new HttpCallback<List<WelDataBean>>() {
                    @Override
                    public void onSuccess(List<WelDataBean> welDataBeans) {
                        // There is nothing to show, so the user goes to the main screen
                        // immediately.
                        if (null == welDataBeans || welDataBeans.size() == 0) {
                            jumpMain();
                        } else {
                            countDownView.setVisibility(View.VISIBLE);
                            banner.setDatas(welDataBeans);
                            // The first item's value is used only when it is above 4; otherwise 6
                            // is used. For example, 3 gives a 6-second countdown and 8 gives 8
                            // seconds.
                            startTime(welDataBeans.get(0).getAttr().getSecond().getValue() > 4 ? welDataBeans.get(0).getAttr().getSecond().getValue() : 6);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        jumpMain();
                    }
                });
    }

    /**
     * Called only from storagePermission, once both storage permissions are held. The class-loader
     * setting is applied before initX5Environment. Both callbacks are empty, so this screen never
     * waits for the kernel to finish.
     */
    public void initQbSdk() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        //设置允许移动网络下进行内核下载
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    /**
     * Reached from an empty or failed welcome load, the countdown end, the skip tap and
     * goToAppSettings. Finishing here means back cannot return to the splash.
     */
    public void jumpMain() {
        Router.start(this, MainActivity.class, null);
        finish();
    }


    /**
     * 页面结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 页面跳转返回时调用
        if (resultCode == RESULT_OK && requestCode == PageConfig.REQUEST_MAIN) {
            // Only an OK result for PageConfig.REQUEST_MAIN leaves for the main screen; any other
            // result keeps the splash open.
            Router.start(this, MainActivity.class, null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come);
        // Runs after BaseActivity.onCreate and replaces its dark-font, coloured status bar with
        // light text on a transparent bar, so the banner shows behind it.
        ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar().init();
        // initViews must come before initListeners, because the listener is attached to
        // countDownView, which is found there.
        initViews();
        initListeners();
        checkThemeUpdate();
    }

    @Override
    public void initViews() {
        banner = findViewById(R.id.banner);
        countDownView = findViewById(R.id.tvCountDown);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countDownView.getLayoutParams();
        // The top margin is the status-bar height plus 15 px, which keeps the skip label below the
        // transparent bar. The right margin is 15 dp.
        layoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this) + 15, DisplayUtils.dp2px(15), 0);
        countDownView.setLayoutParams(layoutParams);
        // The adapter starts with no data; loadData fills it later through banner.setDatas.
        setBannerView();
        // Welcome data is loaded only from the permission callbacks, not directly from here.
        sendPermission();

    }

    @Override
    public void initListeners() {

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel first so onFinish cannot call jumpMain a second time.
                countDownTimer.cancel();
                jumpMain();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the splash can only be left through the countdown, the skip tap or
        // the settings path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁掉Back键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void sendPermission() {
        // The results come back through BaseActivity.onRequestPermissionsResult, which hands them
        // to PermissionHelper, and PermissionHelper then calls one of these callbacks.
        PermissionHelper.requestPermissions(this, 0x10, permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Every permission was granted: start X5 first, then fetch the welcome data.
                storagePermission();
                loadData();
            }

            @Override
            public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {
                // X5 still starts if the storage pair alone was granted. A permission denied for
                // now goes on to the welcome data; one denied for good leaves for the settings.
                storagePermission();
                if (alwaysDenied) {
                    toast("您已拒绝某项重要权限，可能导致APP部分功能使用异常，请在设置界面中打开允许相关权限！");
                    goToAppSettings();
                } else {
                    loadData();
                }


            }
        });

    }

    /**
     * 已获取存储权限时初始化X5内核
     */
    public void storagePermission() {
        // Phone-state is not part of this check, so X5 starts even when only that permission was
        // refused.
        if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            initQbSdk();
        }

    }


    /**
     * Sets up the banner's indicator: the selected mark is 12 dp wide in the main primary colour,
     * marks are 4 dp apart, others are light grey, and corners are square.
     */
    public void setBannerView() {

        banner.setAdapter(new ImageNetAdapter(null));
        banner.setIndicator(new RectangleIndicator(this));
        banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12));
        banner.setIndicatorSpace((int) BannerUtils.dp2px(4));
        banner.setIndicatorSelectedColorRes(R.color.colorMainPrimary);
        banner.setIndicatorNormalColor(Color.parseColor("#F3F3F3"));
        banner.setIndicatorRadius(0);
    }

    /**
     * Takes seconds, e.g. 6 becomes 6000 ms with a tick every 1000 ms. The timer is built
     * once, and later calls restart it with its first duration.
     */
    public void startTime(Long seconds) {
        if (countDownTimer == null) {
            countDownTimer = new SkipCountDown(seconds * 1000, 1000, countDownView);
        }
        countDownTimer.start();
    }

    /**
     * An inner class, so onFinish can call the activity's jumpMain. Each tick writes the whole
     * seconds left into the skip label.
     */
    public class SkipCountDown extends CountDownTimer {

        public TextView countDownText;

        public SkipCountDown(long millisInFuture, long countDownInterval, TextView countDownText) {
            super(millisInFuture, countDownInterval);
            this.countDownText = countDownText;
        }

        @Override
        public void onFinish() {
            // Clears any pending tick before leaving the splash.
            cancel();
            jumpMain();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 5999 ms remaining shows as 5.
            countDownText.setText(getString(R.string.count_down, millisUntilFinished / 1000));
        }
    }
}
