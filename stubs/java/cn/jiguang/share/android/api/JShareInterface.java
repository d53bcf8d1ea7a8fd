// Stand-in for JShare's JShareInterface: shares a web page to WeChat (a chat, or Moments). The
// share goes through the WeChat client, so it is only possible where that client is installed;
// otherwise the listener gets the error "未安装微信". Where it is installed, the page is handed to
// it through the WeChat open SDK with the configured app id. The outcome always reaches the
// listener on the main thread; the last share asked for is readable through the static getters.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JShareInterface {

    public static final int ERROR_CLIENT_NOT_INSTALLED = 1;
    public static final int ERROR_SEND_FAILED = 2;
    public static final int ERROR_UNSUPPORTED_PLATFORM = 3;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int THUMB_SIZE = 120;

    private static Context appContext;
    private static PlatformConfig platformConfig;
    private static ShareParams lastShareParams;

    private JShareInterface() {
    }

    public static void init(Context context, PlatformConfig config) {
        appContext = context.getApplicationContext();
        platformConfig = config;
    }

    /** Whether the client that platformName shares through is installed on this device. */
    public static boolean isClientValid(String platformName) {
        if (!Wechat.Name.equals(platformName) && !WechatMoments.Name.equals(platformName)) {
            return false;
        }
        try {
            appContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void share(final String platformName, final ShareParams params, final PlatActionListener listener) {
        lastShareParams = params;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Wechat.Name.equals(platformName) && !WechatMoments.Name.equals(platformName)) {
                listener.onError(platformName, ERROR_UNSUPPORTED_PLATFORM, "不支持的分享平台");
            } else if (!isClientValid(platformName)) {
                listener.onError(platformName, ERROR_CLIENT_NOT_INSTALLED, "未安装微信");
            } else if (sendToWechat(platformName, params)) {
                listener.onComplete(platformName);
            } else {
                listener.onError(platformName, ERROR_SEND_FAILED, "分享失败");
            }
        });
    }

    private static boolean sendToWechat(String platformName, ShareParams params) {
        String appId = platformConfig.getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, appId, true);
        api.registerApp(appId);

        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = params.getUrl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = params.getTitle();
        message.description = params.getText();
        if (params.getImagePath() != null) {
            Bitmap image = BitmapFactory.decodeFile(params.getImagePath());
            if (image != null) {
                message.setThumbImage(Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true));
            }
        }

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        request.scene = WechatMoments.Name.equals(platformName)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(request);
    }

    public static ShareParams getLastShareParams() {
        return lastShareParams;
    }
}
