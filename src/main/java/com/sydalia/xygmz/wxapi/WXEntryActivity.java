/*
 * Receives WeChat SDK callbacks. The intent from onCreate or onNewIntent goes to the SDK, which
 * calls onReq or onResp on this activity. A successful SendAuth response carries a code that login
 * sends to the getMyUser endpoint. On a 200 code with user data, the token, nickname, head image
 * and openId are saved through GuideSP. Every path ends by finishing the activity, and the login
 * paths show a toast first.
 */
package com.sydalia.xygmz.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.WXLogin;
import com.sydalia.xygmz.network.bean.request.UserLoginBean;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.network.bean.response.WXMyUserBean;
import com.sydalia.xygmz.ui.activity.BaseActivity;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.utils.WeChatApiUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页面：登录授权结果
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleIntent reads; otherwise a
        // reused activity would handle the old one again.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        // A false return means the SDK did not accept the intent, so the screen closes without
        // waiting for onReq or onResp.
        if (!WeChatApiUtil.getApi(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not processed; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("TAGG", "微信回调:" + baseResp.getType() + " " + baseResp.errCode);
        // Only an auth response with ERR_OK starts a login; every other response type or error
        // code closes the screen without a toast.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            login(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    private void login(String code) {
        // Not cancelable, so back press cannot leave the screen before the login request finishes.
        showLoading(false);
        NetworkManager.getInstance()
                .initRetrofitRxJava()
                .create(WXLogin.class)
                .getMyUser(new UserLoginBean(code))
                .compose(NetworkManager.applySchedulers(new BaseObserver<Result<WXMyUserBean>>() {
                    @Override
                    public void onSuccess(Result<WXMyUserBean> result) {
                        Log.e("TAGG", result.getCode() + " " + result.getMessage());
                        dismissLoading();
                        WXMyUserBean user = result.getData();
                        // Both a 200 code and non-null data are required; a 200 with no user data
                        // counts as a failure.
                        if (result.getCode() == 200 && user != null) {
                            new GuideSP(context).saveTokenAndPersonMessage(user.getToken(), user.getNickName(), user.getHeadImage(), user.getOpenId());
                            ToastUtil.shortToast(context, "登录成功！");
                        } else {
                            ToastUtil.shortToast(context, "登录失败，请稍后重试！");
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        Log.e("TAGG", "error:" + e.toString());
                        dismissLoading();
                        ToastUtil.shortToast(context, "登录失败，请稍后重试！");
                        finish();
                    }
                }));
    }
}
