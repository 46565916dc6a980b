/*
 * Shows every note category from the Room database in a ByRecyclerView and lets the user add,
 * rename, delete, lock or unlock, and reorder categories. mTabClassifies holds the rows, and
 * isShow and isChange hold per-row flags at the same indices, so each load, insert or removal must
 * update all three together. Every local change is reported to the shared ClassifyManager with its
 * position. Deletes, lock changes and reorders of rows that have a saveId are also sent to the
 * server through ClassifyService, but only when a network is usable and a token exists. Leaving by
 * back or by the home button first saves the current order, then returns CLASSIFY_CHANGE and
 * finishes.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydalia.xygmz.Class.Adapter.ClassifyAddBRCAdapter;
import com.sydalia.xygmz.Class.ClassifyBRCItemTouchHelperCallback;
import com.sydalia.xygmz.Class.ImpManager.ClassifyManager;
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
import com.sydalia.xygmz.utils.ConstUtil;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.ClassifyAddDialog;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jingbin.library.ByRecyclerView;

/**
 * 所有笔记本页面
 *
 */

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {


    private ByRecyclerView brc;
    private Button btnNewClassify;

    /**
     * Passed to the adapter and to each ClassifyAddDialog. Its order at exit is what
     * changePosition writes back as each row's sorted value.
     */
    private List<TabClassify> mTabClassifies = new ArrayList<>(); //数据Bean类
    private ClassifyAddBRCAdapter mClassifyAddBRCAdapter;
    private List<Boolean> isShow = new ArrayList<>(); //true表示item展开状态  false表示item不展开状态
    /**
     * Must keep one entry per row, as isShow does: the load, add and delete paths each update it
     * in step with mTabClassifies.
     */
    private List<Boolean> isChange = new ArrayList<>(); //用于处理item展开后发生变化后导致的删除、移动搞混

    private MyDatabase mMyDatabase;
    /**
     * Read once in onCreate from GuideSP and handed to the adapter in initBRC.
     */
    private boolean isAddBlockPassword=false; //是否有加密，用于处理itemui的变化

    /**
     * Singleton that is told about each add, delete and change, together with the row's list
     * position.
     */
    private ClassifyManager mClassifyManager=ClassifyManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        mMyDatabase = MyDatabase.getInstance(this); //获取数据库单例
        // Must run before getBRCData, because initBRC, reached from the load callback, passes
        // isAddBlockPassword to the adapter.
        getIsAddBlockPassword();
        initView();
        initToolbar();
        // The adapter is only created inside the load callback, so item clicks and touch handling
        // start working only after the first query returns.
        getBRCData();
    }

    private void getIsAddBlockPassword() {
        GuideSP sp=new GuideSP(context);
        // True only when a stored password is non-null and non-empty; either null or empty counts
        // as no password.
        if (sp.getBlockPassword() != null && !Objects.equals(sp.getBlockPassword(), ""))
            isAddBlockPassword=true;
        else isAddBlockPassword=false;
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        brc = findViewById(R.id.brc);
        btnNewClassify=findViewById(R.id.btn_new_classify);
        btnNewClassify.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_new_classify){   //添加分类

            ClassifyAddDialog dialog = new ClassifyAddDialog(this, mTabClassifies);
            dialog.setOnChangeClassify(new ClassifyAddDialog.onChangeClassifyListener() {
                @Override
                public void onChangeClassify(int option, int position) {

                    // Only option 0 is handled. One false flag is appended to each flag list so
                    // both keep one entry per row, and the row at position is then read from
                    // mTabClassifies for ClassifyManager.
                    if (option==0){//添加
                        isShow.add(false);
                        isChange.add(false);
                        mClassifyAddBRCAdapter.notifyItemInserted(position);

                        mClassifyManager.addClassify(position,mTabClassifies.get(position)); //添加分类进行同步

                    }
                }
            });
            dialog.showDialog();
        }


    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            //设置actionbar 返回到上个界面
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            //设置Menu的icon
            actionbar.setHomeAsUpIndicator(R.mipmap.classify_back);
        }
    }

    /**
     * Builds the adapter over the loaded lists, routes each item button's click to its handler by
     * view id, and attaches an ItemTouchHelper driven by ClassifyBRCItemTouchHelperCallback.
     */
    private void initBRC() {
        //                                                               设置Item的布局文件    设置数据
        mClassifyAddBRCAdapter = new ClassifyAddBRCAdapter(R.layout.item_classify_add_brc, mTabClassifies,isShow);
        mClassifyAddBRCAdapter.setIsAddBlockPassword(isAddBlockPassword);
        brc.setAdapter(mClassifyAddBRCAdapter);
        brc.setLayoutManager(new LinearLayoutManager(this));
        brc.setOnItemChildClickListener(new ByRecyclerView.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                int id = view.getId();
                if (id == R.id.ibtn_more) { //展开或者取消展开
                    mClassifyAddBRCAdapter.refreshNotifyItemChanged(position,ClassifyAddBRCAdapter.MORE_CHANGE);
                } else if (id == R.id.ibtn_delete) {  //删除
                    deleteClassify(position);
                } else if (id == R.id.ibtn_rename) { //重命名
                    changeClassifyName(position);
                } else if (id == R.id.ibtn_unblock) { //加锁或解锁状态转换
                    changeClassifyBlockState(position);
                }
            }
        });

        ClassifyBRCItemTouchHelperCallback mItemTouchHelperCallback=new ClassifyBRCItemTouchHelperCallback(mClassifyAddBRCAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(brc);

    }

    /**
     * Deletes the category row first. andThen starts the note update by category id only after
     * that delete completes.
     */
    private void deleteClassify(final int position) {//GO!删除分类的点击事件
        showLoading(false);

        final TabClassify classify=mTabClassifies.get(position);
        Completable c1 = mMyDatabase.TabClassifyDao().delete(classify);
        Completable c2 = mMyDatabase.NoteDao().updateNotesToDeleteStateByCategoryId(classify.id);

        CustomDisposable.addDisposable(c1.andThen(c2), new Action() {
            @Override
            public void run() throws Exception {
                // All three lists are trimmed at the same position before the adapter is notified,
                // so indices stay aligned for later clicks.
                mTabClassifies.remove(position);
                isChange.remove(position);
                isShow.remove(position);
                mClassifyAddBRCAdapter.refreshNotifyItemRemoved(position);

                mClassifyManager.deleteClassify(position);  //放入列表

                ToastUtil.shortToast(context, "删除成功！");

                dismissLoading();

                // Only rows with a server id (saveId) are deleted remotely; rows that were never
                // synced stay local only.
                if (classify.saveId!=null)
                    deleteClassifyInternetRequest(String.valueOf(classify.saveId));
                // Subscriptions tracked by CustomDisposable are cleared once this one-shot
                // completion work is done; getBRCData and changePosition follow the same pattern.
                CustomDisposable.clear();
            }
        });

    }

    /**
     * Sends the request only when a network is usable and the token is non-empty; an empty token
     * returns silently, with no toast. A response code of 200 shows the success toast and any
     * other code shows the failure toast. A transport error is only logged. Either callback
     * dismisses the loading indicator.
     */
    private void deleteClassifyInternetRequest(String id) { //分类数据删除 同步请求
        if (NetworkCheckUtil.isNetUsable(context)){
            String token=getToken();
            if (token.equals(""))
                return;

            showLoading(false);
            Log.i("TAGG","删除分类请求");
            NetworkManager.getInstance()
                    .initRetrofitRxJava()
                    .create(ClassifyService.class)
                    .deleteClassify(token,id)
                    .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                        @Override
                        public void onSuccess(Result<Object> objectResult) {
                            Log.e("TAGG",objectResult.getCode()+" "+objectResult.getMessage());
                            if(objectResult.getCode()==200){
                                ToastUtil.customTimeToast(context,"同步成功",500);
                            }
                            else {
                                ToastUtil.customTimeToast(context,"同步失败",500);
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            Log.e("TAGG","error:"+e.toString());
                            dismissLoading();
                        }
                    }));

        }else {
            ToastUtil.customTimeToast(context,"无网络连接，未同步！", 500);
        }

    }


    /**
     * The rename is handled locally here: the callback refreshes the row and reports it to
     * ClassifyManager, and no server request is sent.
     */
    private void changeClassifyName(final int position) { //GO!修改分类名字
        ClassifyAddDialog dialog = new ClassifyAddDialog(this, mTabClassifies);
        dialog.setChangeClassifyState(position);
        dialog.setOnChangeClassify(new ClassifyAddDialog.onChangeClassifyListener() {
            @Override
            public void onChangeClassify(int option, int position) {
                // Option 1 is the rename result. This position comes from the dialog and shadows
                // the method parameter.
                if (option==1){//修改
                    mClassifyAddBRCAdapter.refreshNotifyItemChanged(position);
                    mClassifyManager.changeClassify(position,mTabClassifies.get(position));
                }
            }
        });
        dialog.showDialog();

    }


    private void changeClassifyBlockState(final int position) { //GO!点击解锁或者加锁
        showLoading(false);

        final TabClassify tabClassify=mTabClassifies.get(position);

        // Toggles the flag: 0 becomes 1, and any other value becomes 0. The new value is written
        // to the row and passed to changeBlockStateByCategoryId along with the category id.
        if (tabClassify.isPrivate == 0)
            tabClassify.isPrivate = 1;
        else tabClassify.isPrivate = 0;

        Completable c1 = mMyDatabase.TabClassifyDao().update(tabClassify);
        Completable c2 = mMyDatabase.NoteDao().changeBlockStateByCategoryId(tabClassify.id, tabClassify.isPrivate);

        CustomDisposable.addDisposable(c1.andThen(c2), new Action() {
            @Override
            public void run() throws Exception {
                mClassifyAddBRCAdapter.refreshNotifyItemChanged(position,ClassifyAddBRCAdapter.MORE_CHANGE);
                isChange.set(position,true); //标记不展开

                mClassifyManager.changeClassify(position,mTabClassifies.get(position));

                dismissLoading();

                // Example: a synced row going from 0 to 1 calls blockClassifyInternetRequest with
                // its saveId, and going back to 0 calls unBlockClassifyInternetRequest; rows
                // without a saveId are not synced.
                if (tabClassify.saveId!=null){
                    if (tabClassify.isPrivate==1)
                        blockClassifyInternetRequest(tabClassify.saveId);
                    else unBlockClassifyInternetRequest(tabClassify.saveId);
                }

            }
        });

    }
    /**
     * Uses the same network, token and response handling as deleteClassifyInternetRequest, but
     * calls the block endpoint with the id converted to a string.
     */
    private void blockClassifyInternetRequest(Integer id) { //分类数据加锁 同步请求
        if (NetworkCheckUtil.isNetUsable(context)){
            String token=getToken();
            if (token.equals(""))
                return;

            showLoading(false);
            Log.i("TAGG","分类加锁网络请求");
            NetworkManager.getInstance()
                    .initRetrofitRxJava()
                    .create(ClassifyService.class)
                    .blockClassify(token,String.valueOf(id))
                    .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                        @Override
                        public void onSuccess(Result<Object> objectResult) {
                            Log.e("TAGG",objectResult.getCode()+" "+objectResult.getMessage());
                            if(objectResult.getCode()==200){
                                ToastUtil.customTimeToast(context,"同步成功",500);
                            }
                            else {
                                ToastUtil.customTimeToast(context,"同步失败",500);
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            Log.e("TAGG","error:"+e.toString());
                            dismissLoading();
                        }
                    }));

        }else {
            ToastUtil.customTimeToast(context,"无网络连接，未同步！", 500);
        }

    }
    /**
     * Mirrors blockClassifyInternetRequest, calling the unblock endpoint instead.
     */
    private void unBlockClassifyInternetRequest(Integer id) { //分类数据解锁 同步请求
        if (NetworkCheckUtil.isNetUsable(context)){
            String token=getToken();
            if (token.equals(""))
                return;

            showLoading(false);
            Log.i("TAGG","分类解锁网络请求");
            NetworkManager.getInstance()
                    .initRetrofitRxJava()
                    .create(ClassifyService.class)
                    .unBlockClassify(token,String.valueOf(id))
                    .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                        @Override
                        public void onSuccess(Result<Object> objectResult) {
                            Log.e("TAGG",objectResult.getCode()+" "+objectResult.getMessage());
                            if(objectResult.getCode()==200){
                                ToastUtil.customTimeToast(context,"同步成功",500);
                            }
                            else {
                                ToastUtil.customTimeToast(context,"同步失败",500);
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            Log.e("TAGG","error:"+e.toString());
                            dismissLoading();
                        }
                    }));

        }else {
            ToastUtil.customTimeToast(context,"无网络连接，未同步！", 500);
        }

    }





    /**
     * Loads every category once. The flag lists are only appended to here, which depends on this
     * running a single time from onCreate while they are still empty. A null result still builds
     * the adapter, over an empty list.
     */
    private void getBRCData() { //获取数据
        showLoading();

        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getAllClassify(), new Consumer<List<TabClassify>>() {
            @Override
            public void accept(List<TabClassify> tabClassifies) throws Exception {
                if (tabClassifies != null) {
                    mTabClassifies.clear();
                    mTabClassifies.addAll(tabClassifies);

                    for (int i = 0; i < mTabClassifies.size(); i++) {
                        isShow.add(false);
                        isChange.add(false);
                    }
                }
                dismissLoading();
                initBRC();

                CustomDisposable.clear();
            }
        });
    }

    /**
     * Writes the on-screen order back before leaving. Each row whose stored sorted value differs
     * from its index is reported to ClassifyManager and, if it has a saveId, queued for upload.
     * Every row's sorted is then set to its index, and all rows are updated in Room. Example: rows
     * [B(sorted 1), A(sorted 0)] give two changes, B to 0 and A to 1; a row already at its index
     * is neither reported nor uploaded.
     */
    private void changePosition(){
        showLoading(false);

        List<ClassifyBean> classifyBeans=new ArrayList<>();

        for (int i=0;i< mTabClassifies.size();i++){
            TabClassify tabClassify = mTabClassifies.get(i);

            if (tabClassify.sorted!=i){//该数据位置发生过变化
                mClassifyManager.changeClassify(i,tabClassify);

                if (tabClassify.saveId!=null)
                    classifyBeans.add(new ClassifyBean(tabClassify.saveId,tabClassify.name,i,tabClassify.isPrivate,tabClassify.createdTime));
            }

            tabClassify.sorted=i;
        }

        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().updateAll(mTabClassifies), new Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();

                // The upload, the result and finish all wait for the Room update to complete, so
                // the page stays open until the order is saved locally.
                changePositionInternetRequest(classifyBeans);

                // CLASSIFY_CHANGE is returned on every exit through this path, even when no row
                // moved.
                setResult(ConstUtil.CLASSIFY_CHANGE);
                finish();

                CustomDisposable.clear();
            }
        });


    }


    /**
     * Sends one updateClassify request per queued bean, and each request shows and dismisses its
     * own loading indicator; an empty list sends nothing. The network and token checks match the
     * other sync methods.
     */
    private void changePositionInternetRequest(List<ClassifyBean> classifyBeans) { //分类交换位置保存 同步请求
        if (NetworkCheckUtil.isNetUsable(context)){
            Log.i("TAGG","保存交换分类网络请求");
            String token=getToken();
            if (token.equals(""))
                return;


            for (ClassifyBean c:classifyBeans){
                showLoading(false);
                NetworkManager.getInstance()
                        .initRetrofitRxJava()
                        .create(ClassifyService.class)
                        .updateClassify(token,c)
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                            @Override
                            public void onSuccess(Result<Object> objectResult) {
                                Log.e("TAGG",objectResult.getCode()+" "+objectResult.getMessage());
                                if(objectResult.getCode()==200){
                                    ToastUtil.customTimeToast(context,"同步成功",500);
                                }
                                else {
                                    ToastUtil.customTimeToast(context,"同步失败",500);
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                Log.e("TAGG","error:"+e.toString());
                                dismissLoading();
                            }
                        }));
            }
        }else {
            ToastUtil.customTimeToast(context,"无网络连接，未同步！", 500);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button takes the same save-then-finish path as back, so the order is saved
            // on either exit.
            changePosition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changePosition(); //保存完成后才关闭页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
