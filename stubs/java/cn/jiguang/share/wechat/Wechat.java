// Stand-in for JShare's WeChat platform: its name, which selects sharing to a WeChat chat.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
