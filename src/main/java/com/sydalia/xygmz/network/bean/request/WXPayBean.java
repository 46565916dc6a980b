/*
 * Parameters for a WeChat app payment, with the app id from WeChatApiUtil and the fixed package
 * value Sign=WXPay preset on every instance.
 */
package com.sydalia.xygmz.network.bean.request;

import com.sydalia.xygmz.utils.WeChatApiUtil;

public class WXPayBean {
    private String appid = WeChatApiUtil.APPID;
    private String partnerid;
    private String prepayid;
    private String packageValue = "Sign=WXPay";
    private String noncestr;
    private String timestamp;
    private String sign;

    public WXPayBean() {
        // Timestamp is in whole seconds, so 12345678 ms becomes the string 12345; the other fields
        // stay null with this constructor.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public WXPayBean(String partnerid, String prepayid, String noncestr, String sign) {
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.noncestr = noncestr;
        this.sign = sign;

        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }
}
