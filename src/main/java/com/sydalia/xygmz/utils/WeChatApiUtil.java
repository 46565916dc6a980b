/*
 * Creates a WeChat open SDK API object for this app id with signature checking enabled, and
 * registers the id before returning it.
 */
package com.sydalia.xygmz.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatApiUtil {

    public static final String APPID = "wx0000000000000000";

    public static IWXAPI getApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID, true);
        api.registerApp(APPID);
        return api;
    }
}
