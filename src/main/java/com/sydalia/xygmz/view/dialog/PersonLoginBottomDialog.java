/*
 * Bottom sheet for logging in, with a cancel button, a login button that requires the consent
 * checkbox, and two buttons that open the privacy policy and terms pages. The IWXAPI handle is
 * fetched in initView, so the login path depends on onCreateDialog having run first. Login sends a
 * SendAuth request and closes the sheet only once the request has been sent.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.ui.activity.ToastPermissionActivity;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.utils.WeChatApiUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class PersonLoginBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private BottomSheetDialog mDialog;
    private ImageButton btnCancel;
    private ImageButton btnLogin;
    private CheckBox ckb;
    private Button btnPrivacyPolicy;
    private Button btnTermOfService;
    /**
     * Obtained from WeChatApiUtil in initView; toLogin relies on it being set.
     */
    private IWXAPI mIWXAPI;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mDialog = new BottomSheetDialog(requireContext(), R.style.myBottomSheetDialogFragment);
        //加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_person_login_bottom_sheet, null);
        mDialog.setContentView(view);
        //点击外部可关闭
        mDialog.setCanceledOnTouchOutside(true);
        initView(view);
        return mDialog;
    }

    private void initView(View view) {
        mIWXAPI = WeChatApiUtil.getApi(getContext());
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        // The checkbox has no listener; its state is read only when login is tapped.
        ckb = view.findViewById(R.id.ckb);

        btnPrivacyPolicy = view.findViewById(R.id.btn_privacy_policy);
        btnPrivacyPolicy.setOnClickListener(this);

        btnTermOfService = view.findViewById(R.id.btn_term_of_service);
        btnTermOfService.setOnClickListener(this);
    }

    private void toLogin() {
        // Consent is checked first; without it the user gets a toast and no request is sent.
        if (ckb.isChecked()) {
            // Requires the client app to be installed before an auth request can be sent.
            if (!mIWXAPI.isWXAppInstalled()) {
                ToastUtil.shortToast(getContext(), "您还未安装微信客户端！");
            } else {
                SendAuth.Req req = new SendAuth.Req();
                // Asks for the user-info scope; state is sent along with the request unchanged.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mIWXAPI.sendReq(req);
                // Closing happens only after a request is sent, so a missing app or missing
                // consent keeps the sheet open.
                mDialog.dismiss();
            }
        } else {
            ToastUtil.shortToast(getContext(), "请阅读并同意隐私政策和服务条款！");
        }
    }

    private void showPrivacyPolicy() {
        Context context = requireContext();
        // Both document pages reuse ToastPermissionActivity and pass the page's "title" and "url"
        // extras in a Bundle.
        Intent intent = new Intent(context, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐私政策");
        bundle.putString("url", "https://policy.example");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showTermOfService() {
        Context context = requireContext();
        Intent intent = new Intent(context, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "用户协议");
        bundle.putString("url", "https://terms.example");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the four buttons registered in initView; the checkbox never
        // reaches here.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            mDialog.dismiss();
        } else if (id == R.id.btn_login) {
            toLogin();
        } else if (id == R.id.btn_privacy_policy) {
            showPrivacyPolicy();
        } else if (id == R.id.btn_term_of_service) {
            showTermOfService();
        }
    }
}
