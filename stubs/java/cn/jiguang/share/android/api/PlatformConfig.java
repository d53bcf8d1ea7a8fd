// Stand-in for JShare's PlatformConfig: the app's keys for each share platform (here WeChat).
package cn.jiguang.share.android.api;

public class PlatformConfig {

    private String wechatAppId;

    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        return this;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }
}
