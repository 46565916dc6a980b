/*
 * Shows a dialog that Back cannot close as soon as it is constructed. It offers agree and disagree
 * buttons plus two document links. Agree or disagree closes the dialog and reports true or false
 * to the listener. The links leave it open and start ToastPermissionActivity with a page title and
 * address. Because show runs inside the constructor, call setOnClickListener right after
 * construction; the field is only read when a button is tapped.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.ui.activity.ToastPermissionActivity;

/**
 * 首次启动的隐私政策弹窗
 */
public class PrivacyPolicyDialog implements View.OnClickListener {
    private final Context mContext;
    private final Dialog mDialog;
    private onClickListener mOnClickListener;

    public PrivacyPolicyDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
        view.findViewById(R.id.btn_disagree).setOnClickListener(this);
        view.findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.btn_term_of_service).setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree || id == R.id.btn_disagree) {
            mDialog.dismiss();
            if (mOnClickListener != null) {
                // Dismissal comes first, so the listener runs with the dialog already closed. With
                // no listener, a choice just closes it.
                mOnClickListener.onClick(id == R.id.btn_agree);
            }
        } else if (id == R.id.btn_privacy_policy) {
            showPage("隐私政策", "https://policy.example");
        } else if (id == R.id.btn_term_of_service) {
            showPage("用户协议", "https://terms.example");
        }
    }

    private void showPage(String title, String url) {
        Intent intent = new Intent(mContext, ToastPermissionActivity.class);
        // The page reaches the started activity through the extras keys title and url.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void setOnClickListener(onClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface onClickListener {
        void onClick(boolean confirmState);
    }
}
