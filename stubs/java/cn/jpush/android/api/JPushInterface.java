// Stand-in for JPush's JPushInterface: the push service is remote, so this stand-in only keeps
// what the app registered with it (that it was started, the channel and the alias),
// readable through the static getters.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean initialized = false;
    private static String channel;
    private static String alias;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    /** Binds the device to alias; sequence is the caller's number for this request. */
    public static void setAlias(Context context, int sequence, String aliasName) {
        alias = aliasName;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAlias() {
        return alias;
    }
}
