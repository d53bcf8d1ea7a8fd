// Stand-in for JShare's WeChat Moments platform: its name, which selects sharing to Moments.
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
