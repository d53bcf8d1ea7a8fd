// Stand-in for JAnalytics' JAnalyticsInterface: the analytics service is remote, so this stand-in
// keeps what the app gave it (that it was started and the channel). initCrashHandler puts a crash
// catcher in front of the existing default handler: it keeps the last uncaught crash (what would
// be reported) and hands the crash on unchanged.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    private static boolean initialized = false;
    private static String channel;
    private static boolean crashHandlerInstalled = false;
    private static volatile Throwable lastCrash;

    private JAnalyticsInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    /** Installed once per process; later calls keep the catcher already in place. */
    public static synchronized void initCrashHandler(Context context) {
        if (crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            lastCrash = throwable;
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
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

    public static Throwable getLastCrash() {
        return lastCrash;
    }
}
