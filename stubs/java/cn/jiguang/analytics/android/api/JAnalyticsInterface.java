// Stand-in for JAnalytics' JAnalyticsInterface: the analytics service is remote, so this stand-in
// keeps what the app gave it (that it was started, the channel and that crash reporting is on).
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    private static boolean initialized = false;
    private static String channel;
    private static boolean crashHandlerInstalled = false;

    private JAnalyticsInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    public static void initCrashHandler(Context context) {
        crashHandlerInstalled = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isCrashHandlerInstalled() {
        return crashHandlerInstalled;
    }
}
