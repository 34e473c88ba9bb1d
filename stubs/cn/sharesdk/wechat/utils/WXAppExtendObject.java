/*
 * Stand-in for ShareSDK's WeChat app message: the app's own information.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
