package com.quadania.mobileappsdk.sharesdk;

/**
 * Share content types, and the server's name of each third-party login type.
 */
public class GAShareType {
    public static final int GAShareTypeText = 1;
    public static final int GAShareTypeImage = 2;
    public static final int GAShareTypeWebPage = 3;
    public static final int GAShareTypeVideo = 4;

    /**
     * The "type" the account server takes for a login action id (the login button codes: 3 WeChat,
     * 4 QQ, 5 Google, 6 Facebook, 7 Weibo, 9 Twitter, 10 LINE, 11 Instagram, 12 Douyin, 17 WeCom,
     * 19 Feishu, 20 TapTap); an unknown id is sent as its number.
     */
    public static String getTypeByActionId(int actionId) {
        switch (actionId) {
            case 3:
                return "wechat";
            case 4:
                return "qq";
            case 5:
                return "google";
            case 6:
                return "facebook";
            case 7:
                return "weibo";
            case 9:
                return "twitter";
            case 10:
                return "line";
            case 11:
                return "instagram";
            case 12:
                return "douyin";
            case 17:
                return "wecom";
            case 19:
                return "feishu";
            case 20:
                return "taptap";
            default:
                return String.valueOf(actionId);
        }
    }
}
