/*
 * Account screen for a signed-in user. It reads the token, nickname and avatar URL from the
 * intent's tokenAndMessage bundle, shows the name and avatar, and offers logout and account
 * cancellation. Logout clears the stored login and returns LOGOUT. Cancellation asks for
 * confirmation, then sends the token to the logoff endpoint; on a 200 code it clears the stored
 * login and returns LOGOFF. Both successful paths finish the activity, so the caller can react to
 * the result code.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.WXLogin;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.utils.ConstUtil;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.TipsAlertDialog;

/**
 * 账号管理页面：退出登录、注销账号
 */
public class AccountNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Empty until onCreate reads the bundle; logoff sends it unchanged, so when there is no bundle
     * an empty token goes into the request.
     */
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_number);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.classify_back);
        }

        String nickName = "";
        String headImage = "";
        // Without the bundle all three values stay empty strings instead of null, and the nickname
        // view simply shows nothing.
        Bundle bundle = getIntent().getBundleExtra("tokenAndMessage");
        if (bundle != null) {
            token = bundle.getString("token", "");
            nickName = bundle.getString("nickName", "");
            headImage = bundle.getString("headImage", "");
        }

        TextView tvNickname = findViewById(R.id.tv_nickname);
        tvNickname.setText(nickName);
        ShapeableImageView imgHeadImage = findViewById(R.id.img_head_image);
        // The default avatar appears while the image loads and again if the load fails.
        Glide.with(this)
                .load(headImage)
                .placeholder(R.mipmap.person_avator_default)
                .error(R.mipmap.person_avator_default)
                .into(imgHeadImage);

        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.view_logoff_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_logout) { //退出登录
            // Only local state is cleared; logout sends no request to the server.
            new GuideSP(context).deleteTokenAndPersonMessage();
            ToastUtil.shortToast(context, "已退出登录！");
            setResult(ConstUtil.LOGOUT);
            finish();
        } else if (v.getId() == R.id.view_logoff_account) { //注销账号
            // Cancellation needs confirmation: only selectId 1 starts the request, and any other
            // choice leaves the account as it is.
            new TipsAlertDialog(context, "注销后账号数据将无法恢复，确定要注销吗？").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                @Override
                public void onSelected(int selectId) {
                    if (selectId == 1) logoff();
                }
            });
        }
    }

    private void logoff() {
        // This check runs before the loading dialog is shown, so with no network the user sees a
        // half-second toast and no spinner.
        if (!NetworkCheckUtil.isNetUsable(context)) {
            ToastUtil.customTimeToast(context, "无网络连接，请稍后重试！", 500);
            return;
        }
        // Not cancelable, so back press cannot close it while the request runs; both callbacks
        // dismiss it.
        showLoading(false);
        Log.i("TAGG", "注销账号请求");
        NetworkManager.getInstance()
                .initRetrofitRxJava()
                .create(WXLogin.class)
                .logoff(token)
                .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                        dismissLoading();
                        // Only a 200 code counts as success; any other code keeps the local login
                        // and the screen stays open.
                        if (objectResult.getCode() == 200) {
                            new GuideSP(context).deleteTokenAndPersonMessage();
                            ToastUtil.shortToast(context, "注销成功！");
                            // LOGOFF, unlike LOGOUT, tells the caller that the server accepted the
                            // cancellation, not just that the local session ended.
                            setResult(ConstUtil.LOGOFF);
                            finish();
                        } else {
                            ToastUtil.customTimeToast(context, "注销失败，请稍后重试！", 1000);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        Log.e("TAGG", "error:" + e.toString());
                        dismissLoading();
                        // A transport error is handled like a non-200 code: the login is kept and
                        // the screen stays open.
                        ToastUtil.customTimeToast(context, "注销失败，请稍后重试！", 1000);
                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
