/*
 * Common base for the app's activities. It keeps the activity itself as a FragmentActivity context
 * for subclasses, manages one reusable loading dialog, and offers helpers to jump to another
 * screen and to read the stored token. onDestroy dismisses the dialog so it does not outlive the
 * window.
 */
package com.sydalia.xygmz.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.view.dialog.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected FragmentActivity context;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // Created on first use; later calls reuse it and only update whether it can be cancelled.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, cancelable);
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void jumpActivityFinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    public String getToken() {
        return new GuideSP(this).getTokenAndPersonMessage().get("token");
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
