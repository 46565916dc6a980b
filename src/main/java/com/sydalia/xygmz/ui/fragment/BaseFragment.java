/*
 * Base fragment that caches its host activity while attached and clears it on detach. It also
 * offers a lazily created loading dialog and a token lookup through GuideSP.
 */
package com.sydalia.xygmz.ui.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.view.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

    protected FragmentActivity context;

    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the given context, so dialogs and preferences use
        // the activity. The field is null before attach and after detach.
        this.context = requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Does nothing when detached or when the activity is finishing. The dialog is created only
     * once, so a different cancelable value on later calls is ignored.
     */
    public void showLoading(boolean cancelable) {
        if (context == null || context.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context, cancelable);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public String getToken() {
        // Reads the token entry from the map GuideSP returns. Call this only while attached,
        // because context is cleared on detach.
        return new GuideSP(context).getTokenAndPersonMessage().get("token");
    }

    public boolean checkIfFragmentAttached() {
        return isAdded() && getContext() != null;
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before destruction so it does not outlive the fragment.
        dismissLoading();
        super.onDestroy();
    }
}
