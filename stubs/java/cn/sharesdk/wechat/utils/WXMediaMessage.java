package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXMediaMessage (a service; see cn.sharesdk.framework.Platform):
 * a message WeChat hands the app, carrying a media object.
 */
public class WXMediaMessage {

    /** A message's content. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
}
