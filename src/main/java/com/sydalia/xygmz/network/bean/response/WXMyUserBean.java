/*
 * User profile holding a token, nickname, head image and open id. It has no setters or constructor
 * arguments, so its fields are set only by reflection-based deserialization.
 */
package com.sydalia.xygmz.network.bean.response;

public class WXMyUserBean {
    private String token;
    private String nickName;
    private String headImage;
    private String openId;

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getOpenId() {
        return openId;
    }
}
