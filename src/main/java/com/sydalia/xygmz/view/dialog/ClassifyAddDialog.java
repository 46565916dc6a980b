/*
 * Dialog that adds a category to the shared list it is given, or renames one. It writes to Room
 * first and then syncs with the server when there is a network and a stored token. Callers build
 * it, may call setChangeClassifyState to switch to rename mode, register a listener and call
 * showDialog. After the local write the listener gets option 0 with the new position, or 1 with
 * the renamed one. A new category gets its server id written back to its row; a rename is sent
 * only for rows that already have that id.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.ClassifyService;
import com.sydalia.xygmz.network.bean.request.ClassifyBean;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.utils.EasyDate;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 新建分类 / 重命名分类弹窗：option 0 添加，option 1 修改
 */
public class ClassifyAddDialog implements View.OnClickListener {
    private final Activity mActivity;
    /**
     * The caller's list, changed in place: adds append to it and renames edit the existing
     * element.
     */
    private final List<TabClassify> mTabClassifies;
    private final MyDatabase mMyDatabase;
    private final Dialog mDialog;
    private final TextView tvTitle;
    private final EditText edt;
    /**
     * Any value other than -1 selects rename mode and must be a valid index into mTabClassifies.
     */
    private int changePosition = -1; //-1 表示添加
    private onChangeClassifyListener mOnChangeClassifyListener;

    public ClassifyAddDialog(Activity activity, List<TabClassify> tabClassifies) {
        mActivity = activity;
        mTabClassifies = tabClassifies;
        mMyDatabase = MyDatabase.getInstance(activity);
        mDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_classify_add, null);
        mDialog.setContentView(view);
        // Outside taps do not close the dialog; only cancel or a finished save does.
        mDialog.setCanceledOnTouchOutside(false);
        tvTitle = view.findViewById(R.id.tv_title);
        edt = view.findViewById(R.id.edt);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * 进入重命名模式
     */
    public void setChangeClassifyState(int position) {
        // Stores the index that changeClassify edits later; nothing resets it, so the dialog stays
        // in rename mode once this is called.
        changePosition = position;
        tvTitle.setText("重命名分类");
        edt.setText(mTabClassifies.get(position).name);
        edt.setSelection(edt.getText().length());
    }

    public void showDialog() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            mDialog.dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            // The name is trimmed, so a name of only spaces is rejected as empty.
            String name = edt.getText().toString().trim();
            if (name.isEmpty()) {
                ToastUtil.shortToast(mActivity, "分类名称不能为空！");
                return;
            }
            // The confirm button is disabled before the asynchronous write, so repeated taps
            // cannot start a second insert or update.
            v.setEnabled(false);
            if (changePosition == -1) addClassify(name);
            else changeClassify(name);
        }
    }

    private void addClassify(String name) {
        // The new category goes at the end: with three existing tabs it gets sorted 3 and list
        // index 3.
        final int position = mTabClassifies.size();
        final TabClassify tabClassify = new TabClassify(name, position, 0, EasyDate.getDateTime());
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().insert(tabClassify)
                .andThen(mMyDatabase.TabClassifyDao().getAllClassify()), new Consumer<List<TabClassify>>() {
            @Override
            public void accept(List<TabClassify> tabClassifies) throws Exception {
                for (TabClassify t : tabClassifies) { //新插入的分类id最大
                    // Takes the largest id in the table; rows with ids 1, 2 and 7 give the new
                    // category id 7.
                    if (t.id > tabClassify.id) tabClassify.id = t.id;
                }
                // The list changes only after the database write succeeds, so a failed insert
                // leaves both the list and the listener untouched.
                mTabClassifies.add(position, tabClassify);
                if (mOnChangeClassifyListener != null)
                    mOnChangeClassifyListener.onChangeClassify(0, position);
                mDialog.dismiss();
                CustomDisposable.clear();

                // Sync starts after the dialog has closed, and its outcome is shown only as a
                // toast.
                addClassifyInternetRequest(tabClassify);
            }
        });
    }

    private void changeClassify(String name) {
        // The shared list element itself is renamed, so the caller's list already shows the new
        // name when the listener runs.
        final TabClassify tabClassify = mTabClassifies.get(changePosition);
        tabClassify.name = name;
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().update(tabClassify), new Action() {
            @Override
            public void run() throws Exception {
                if (mOnChangeClassifyListener != null)
                    mOnChangeClassifyListener.onChangeClassify(1, changePosition);
                mDialog.dismiss();
                CustomDisposable.clear();

                // A null saveId means no server id is known, so no update request is sent.
                if (tabClassify.saveId != null)
                    updateClassifyInternetRequest(tabClassify);
            }
        });
    }

    /**
     * Returns an empty string both when there is no network (with a toast) and when no token is
     * stored, so callers skip sync in either case.
     */
    private String getUsableToken() {
        if (!NetworkCheckUtil.isNetUsable(mActivity)) {
            ToastUtil.customTimeToast(mActivity, "无网络连接，未同步！", 500);
            return "";
        }
        String token = new GuideSP(mActivity).getTokenAndPersonMessage().get("token");
        return token == null ? "" : token;
    }

    private void addClassifyInternetRequest(final TabClassify tabClassify) { //新建分类 同步请求
        String token = getUsableToken();
        if (token.equals(""))
            return;

        Log.i("TAGG", "新建分类请求");
        NetworkManager.getInstance()
                .initRetrofitRxJava()
                .create(ClassifyService.class)
                .addClassify(token, new TabClassify(tabClassify.name, tabClassify.sorted, tabClassify.isPrivate, tabClassify.createdTime))
                .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> objectResult) {
                        Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                        // The data is the server's id for the category; it is stored as saveId and
                        // written to the row so later renames can be synced.
                        if (objectResult.getCode() == 200 && objectResult.getData() != null) {
                            tabClassify.saveId = objectResult.getData();
                            CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().update(tabClassify), new Action() {
                                @Override
                                public void run() throws Exception {
                                    ToastUtil.customTimeToast(mActivity, "同步成功", 500);
                                }
                            });
                        } else {
                            ToastUtil.customTimeToast(mActivity, "同步失败", 500);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Failures are only logged, with no toast and no retry.
                        Log.e("TAGG", "error:" + e.toString());
                    }
                }));
    }

    private void updateClassifyInternetRequest(TabClassify tabClassify) { //修改分类 同步请求
        String token = getUsableToken();
        if (token.equals(""))
            return;

        Log.i("TAGG", "修改分类请求");
        NetworkManager.getInstance()
                .initRetrofitRxJava()
                .create(ClassifyService.class)
                .updateClassify(token, new ClassifyBean(tabClassify.saveId, tabClassify.name, tabClassify.sorted, tabClassify.isPrivate, tabClassify.createdTime))
                .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                        if (objectResult.getCode() == 200) {
                            ToastUtil.customTimeToast(mActivity, "同步成功", 500);
                        } else {
                            ToastUtil.customTimeToast(mActivity, "同步失败", 500);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        Log.e("TAGG", "error:" + e.toString());
                    }
                }));
    }

    /**
     * Optional: without a listener the list and the database still change, but the caller is not
     * told.
     */
    public void setOnChangeClassify(onChangeClassifyListener onChangeClassifyListener) {
        mOnChangeClassifyListener = onChangeClassifyListener;
    }

    public interface onChangeClassifyListener {
        void onChangeClassify(int option, int position);
    }
}
