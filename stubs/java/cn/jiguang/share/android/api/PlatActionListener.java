// Stand-in for JShare's share listener: told, on the main thread, how a share ended.
package cn.jiguang.share.android.api;

public interface PlatActionListener {
    /** The share was handed to the platform's client. */
    void onComplete(String platformName);

    /** The share could not be made; message says why (e.g. "未安装微信"). */
    void onError(String platformName, int errorCode, String message);
}
