/*
 * Configures the app's libraries once per process, in the order fixed by onCreate: the HTTP
 * client, app-wide helpers, strict mode, the update checker, analytics, push and share SDKs, view
 * inflation, the video player and crash reporting. The distribution channel from getChannel
 * switches the HTTP base URL between test and release servers and is also passed to analytics and
 * push. Font scale is pinned to 1 through getResources and onConfigurationChanged. The path of a
 * cached launcher icon is published through the static ImagePath.
 */
package com.dy.citizen.librarybundle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jpush.android.api.JPushInterface;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DesignViewInflater;
import unnamed.AreaSession;
import unnamed.PageConfig;
import unnamed.AppInfo;
import unnamed.CacheUtils;
import unnamed.ApiUrls;
import unnamed.CardViewInflater;
import unnamed.UiLog;
import unnamed.ResponseInterceptor;
import unnamed.RequestInterceptor;
import unnamed.ResourceLoader;
import unnamed.ChannelInfo;
import unnamed.ConstraintViewInflater;
import unnamed.DisplayUtils;
import unnamed.Installer;
import unnamed.Downloader;
import unnamed.UpdateFailureHandler;
import unnamed.UpdateChecker;
import unnamed.UpdateHttpService;
import unnamed.MaterialViewInflater;
import unnamed.SupportViewInflater;
import unnamed.ChannelReader;

public class MyApplication extends MultiDexApplication {
    /**
     * Absolute path of the launcher icon copied into the cache. It stays null until the background
     * copy finishes, and stays null for good if the copy returns null, so readers must check for
     * null.
     */
    public static String ImagePath = null;

    private void copyLauncherIcon() {
        // The asset copy runs on its own thread so its file I/O does not hold up onCreate.
        new Thread(){
            @Override
            public void run() {
                File file = CacheUtils.copyAsset(getApplicationContext(),"ic_launcher.png","ic_launcher.png");
                if(file != null){
                    ImagePath = file.getAbsolutePath();
                }
                super.run();
            }
        }.start();

    }

    private String getChannel(){
        // The channel is read again on every call, which happens three times during startup.
        // PageConfig.DEFAULT_CHANNEL is the fallback when the reader returns null.
        ChannelInfo channelInfo = ChannelReader.read(getApplicationContext());
        if(channelInfo != null){
            return channelInfo.getChannel();
        }
        return PageConfig.DEFAULT_CHANNEL;
    }

    private void initCrashReport(){
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is enabled only for the main process, whose name equals the package name. A
        // secondary process named packageName + ":service" gets false, and an unreadable name
        // (null) is treated as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);


    }


    private void initHttp(){
        Downloader.init(this);
        // The test channel selects ApiUrls.TEST_URL and any other channel selects
        // ApiUrls.RELEASE_URL. The debug flag passed with tag "BaseHttpRequest" follows
        // isDebuggable.
        Downloader.getInstance().setBaseUrl(getChannel().equals(PageConfig.TEST_CHANNEL) ? ApiUrls.TEST_URL : ApiUrls.RELEASE_URL).setCertificates(new InputStream[0]).setRetryCount(2).setRetryDelay(1).setCacheMaxSize(-1L).addInterceptor(new RequestInterceptor()).addNetworkInterceptor(new ResponseInterceptor()).debug("BaseHttpRequest", isDebuggable());

    }

    private void initThirdPartySdks(){
        final PlatformConfig platformConfig = new PlatformConfig().setWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Analytics and push are each initialised before their setChannel call, with the same
        // channel that getChannel gave initHttp.
        JAnalyticsInterface.init(this);
        JAnalyticsInterface.setChannel(this,getChannel());
        JAnalyticsInterface.initCrashHandler(this);
        JPushInterface.init(this);
        JShareInterface.init(this, platformConfig);
        JPushInterface.setChannel(this, getChannel());
        copyLauncherIcon();


    }


    private void initUi(){
        // UI logging is switched off and AreaSession is disabled for the whole process, whatever
        // the build type.
        UiLog.enabled = false;
        // Registers one resource loader and five view inflaters with the Installer, then enables
        // and installs it.
        Installer.with(this).addLoader(new ResourceLoader()).addInflater(new MaterialViewInflater()).addInflater(new ConstraintViewInflater()).addInflater(new CardViewInflater()).addInflater(new DesignViewInflater()).addInflater(new SupportViewInflater()).setEnabled(true).install();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AreaSession.setEnabled(false);
    }

    private void initUpdateChecker(){
        // Update requests carry the current version code (boxed as Long) and type 0. The settings
        // fixed here are: not Wi-Fi only, no auto mode, and silent install.
        UpdateChecker.get().debug(false).param("versionCode", Long.valueOf(AppInfo.getVersionCode())).param("type", 0).setCacheDir(CacheUtils.getCachePath()).setWifiOnly(false).setAutoMode(false).setGet(false)
                .setSilentInstall(true).setHttpService(new UpdateHttpService()).setFailureListener(new UpdateFailureHandler(null)).init(this);

    }

    private void initVideoPlayer(){

        // Global player settings: the system MediaPlayer backend, with playback allowed on mobile
        // networks.
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(AndroidMediaPlayerFactory.create())
                .setPlayOnMobileNetwork(true)
                .build();
        VideoViewManager.setConfig(config);
    }

    private void initStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Returns true only when the installed package has FLAG_DEBUGGABLE set. A failed package
     * lookup prints the exception and returns false.
     */
    private boolean isDebuggable(){

        try {
            ApplicationInfo info = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), 0);
            if (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Resets fontScale to 1 each time resources are fetched, so a system font size of, for
        // example, 1.3 is ignored and text keeps its designed size. The check skips the update
        // when the scale is already 1.
        if (res != null
                && res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;  //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig.fontScale != 1) {  //非默认值
            // Reapplies the fontScale reset before the framework dispatches the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        initHttp();
        // AppInfo and CacheUtils must be initialised before initUpdateChecker, which reads
        // AppInfo.getVersionCode() and CacheUtils.getCachePath(), and before the icon copy that
        // uses CacheUtils.
        AppInfo.init(this);
        AreaSession.init(this);
        CacheUtils.init(this);
        DisplayUtils.init(this);
        initStrictMode();
        initUpdateChecker();
        initThirdPartySdks();
        initUi();
        initVideoPlayer();
        // Crash reporting is set up last, so a crash in an earlier step of onCreate is not caught
        // by this reporter.
        initCrashReport();


    }


    //////////////////辅助方法

    public static String readProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline, where the name ends in a NUL character.
        // trim strips that NUL because it removes every character up to U+0020, so "app.name\0"
        // becomes "app.name". Any failure, or an empty file where readLine gives null, yields
        // null.
        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = input.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed in finally on both the return path and the failure path.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
