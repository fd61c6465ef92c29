// Stand-in for ShareSDK's WeChat platform (the real SDK is not served): only its name is used.
package cn.sharesdk.wechat.friends;

/**
 * Unlike ShareSDK's Wechat, this class does not extend Platform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
