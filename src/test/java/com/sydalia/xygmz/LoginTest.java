package com.sydalia.xygmz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalia.xygmz.ui.activity.AccountNumberActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.activity.ToastPermissionActivity;
import com.sydalia.xygmz.utils.ConstUtil;
import com.sydalia.xygmz.utils.WeChatApiUtil;
import com.sydalia.xygmz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.StandInBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The me page's login: login sheet, policy pages, WeChat's answer in WXEntryActivity, account page. */
public class LoginTest extends AppTest {

    /**
     * Selecting the me tab does not redraw the page at once, so the main looper is idled before
     * any view on it is looked up. The same activity is returned so calls can be chained.
     */
    static MainActivity mePage(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bnav)).setSelectedItemId(R.id.item_me);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The cast is unchecked, so id must name a TextView in a's layout or this throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent the WeChat app starts WXEntryActivity with, built by the SDK's own sender. */
    private Intent fromWeChat(int errCode, String code) {
        // Builds an auth response and serializes it with the SDK's own toBundle, so
        // WXEntryActivity parses it through the real SDK path and not through a hand-made bundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WeChatApiUtil.APPID;
        args.bundle = bundle;
        // Wraps the app context so that the SDK sender reports the WeChat app's package name as
        // the sender of the message.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // Asserts that the SDK accepted the send. Robolectric only records the activity it
        // started, so that intent is taken off the queue, checked to target WXEntryActivity, and
        // returned for the test to start itself.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loginSheetAsksAgreementThenWeChat() {
        installed();
        MainActivity main = mePage(start(MainActivity.class, null));
        TextView name = main.findViewById(R.id.tv_normal_nickname);
        // Logged out, the nickname row shows the log-in prompt, and tapping it opens the login
        // sheet.
        assertEquals("立即登录", name.getText().toString());
        name.performClick();
        settle();
        Dialog sheet = latestDialog();
        // With the agreement box unchecked, the login button only shows the agreement toast and
        // goes no further.
        sheet.findViewById(R.id.btn_login).performClick();
        assertEquals("请阅读并同意隐私政策和服务条款！", toast());
        sheet.findViewById(R.id.ckb).performClick();
        sheet.findViewById(R.id.btn_login).performClick();
        // Once the box is ticked, login moves on to the WeChat client check. The client is absent
        // here, so the not-installed toast shows and no request is made.
        assertEquals("您还未安装微信客户端！", toast());

        sheet.findViewById(R.id.btn_privacy_policy).performClick();
        // The policy button opens ToastPermissionActivity, which takes its title from the button
        // that opened it and loads the matching url into its WebView.
        ToastPermissionActivity page = next(main, ToastPermissionActivity.class);
        assertEquals("隐私政策", page.getSupportActionBar().getTitle().toString());
        assertEquals("https://policy.example", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void policyPageShowsTermsAndBackCloses() {
        installed();
        MainActivity main = mePage(start(MainActivity.class, null));
        main.findViewById(R.id.tv_normal_nickname).performClick();
        settle();
        latestDialog().findViewById(R.id.btn_term_of_service).performClick();
        ToastPermissionActivity page = next(main, ToastPermissionActivity.class);
        assertEquals("用户协议", page.getSupportActionBar().getTitle().toString());
        assertEquals("https://terms.example", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Clicking the action bar's home item finishes the page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void grantedWeChatLoginIsSavedAndShown() {
        installed();
        // Builds MainActivity through a controller rather than start, so the test can pause it
        // while WXEntryActivity runs and resume it afterwards, as happens when the user returns
        // from WeChat.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mePage(controller.get());
        controller.pause();

        WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "granted"));
        // The stored-login checks below depend on this wait: the entry activity finishes only
        // after the login attempt.
        waitFor(entry::isFinishing);
        StandInBackend.User user = backend.users.get("openid-granted");
        assertEquals(user.token, sp().getTokenAndPersonMessage().get("token"));
        assertEquals(user.nickName, sp().getTokenAndPersonMessage().get("nickName"));
        assertEquals(user.headImage, sp().getTokenAndPersonMessage().get("headImage"));
        assertEquals("openid-granted", sp().getTokenAndPersonMessage().get("openId"));

        // Resuming MainActivity lets the me page re-read the stored login, and idling for a second
        // lets that update run before the member view is checked.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_person_vip).getVisibility());
        assertEquals(user.nickName, text(main, R.id.tv_vip_nickname));
    }

    @Test
    public void refusedCancelledForgedOrFailedLoginSavesNothing() {
        // Removing the checksum extra from an otherwise valid OK response makes the message
        // forged. All three intents must be rejected without creating any backend user.
        Intent forged = fromWeChat(BaseResp.ErrCode.ERR_OK, "forged");
        forged.removeExtra(ConstantsAPI.CHECK_SUM);
        for (Intent intent : new Intent[]{forged, fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null),
                fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null)}) {
            assertTrue(start(WXEntryActivity.class, intent).isFinishing());
        }
        assertTrue(backend.users.isEmpty());

        // Points the backend property at an address no request succeeds against, so a granted code
        // reaches the login call and fails there.
        System.setProperty("xygmz.backend", "http://localhost:1/");
        WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "granted"));
        waitFor(entry::isFinishing);
        assertEquals("登录失败，请稍后重试！", toast());
        // A failed login leaves the stored token as the empty string.
        assertEquals("", sp().getTokenAndPersonMessage().get("token"));
    }

    /**
     * The intent MainActivity started for the account page. account captures it and back replays
     * it as the request that the page's result answers.
     */
    private Intent request;

    private AccountNumberActivity account(MainActivity main) {
        main.findViewById(R.id.img_head_image).performClick();
        // peek leaves the intent on the queue, so next can still take it and start the account
        // page.
        request = shadowOf(main).peekNextStartedActivity();
        AccountNumberActivity account = next(main, AccountNumberActivity.class);
        // The account page shows the nickname from the stored login.
        assertEquals(sp().getTokenAndPersonMessage().get("nickName"), text(account, R.id.tv_nickname));
        return account;
    }

    /**
     * Checks that the account page finished with the given code and cleared the stored token. It
     * then hands that code to MainActivity and checks that the me page is back in its logged-out
     * state.
     */
    private void back(MainActivity main, AccountNumberActivity account, int code) {
        assertTrue(account.isFinishing());
        assertEquals(code, shadowOf(account).getResultCode());
        assertEquals("", sp().getTokenAndPersonMessage().get("token"));
        shadowOf(main).receiveResult(request, code, null);
        assertEquals("立即登录", text(main, R.id.tv_normal_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.view_person_vip).getVisibility());
    }

    @Test
    public void logoutClearsLogin() {
        installed();
        login();
        MainActivity main = mePage(start(MainActivity.class, null));
        AccountNumberActivity account = account(main);
        account.findViewById(R.id.btn_logout).performClick();
        back(main, account, ConstUtil.LOGOUT);
        // Logout only clears local data, so the backend still holds its one user.
        assertEquals(1, backend.users.size());
    }

    @Test
    public void logoffAsksThenDeletesTheAccount() {
        installed();
        login();
        MainActivity main = mePage(start(MainActivity.class, null));
        AccountNumberActivity account = account(main);
        // The first log-off attempt is cancelled in the dialog, which must leave both the page and
        // the backend user in place.
        account.findViewById(R.id.view_logoff_account).performClick();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        assertFalse(account.isFinishing());
        assertEquals(1, backend.users.size());

        account.findViewById(R.id.view_logoff_account).performClick();
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming deletes the user on the backend, and only then does the page finish.
        waitFor(account::isFinishing);
        assertTrue(backend.users.isEmpty());
        back(main, account, ConstUtil.LOGOFF);
    }
}
