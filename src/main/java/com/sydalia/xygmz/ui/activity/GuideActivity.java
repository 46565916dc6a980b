/*
 * Shows a three-page swipeable startup guide on first start and, on later starts, syncs the local
 * "全部" classification row to the server before opening MainActivity. On first start, onCreate
 * inserts that row with id 1 through Room and reveals the guide once the insert completes. Swipes
 * or the continue button then advance step, and setCorrectBG swaps the background; the go button
 * on page 3 leaves. On other starts, if GuideSP says the row is unsynced, row 1 is read, posted
 * with the stored token, and its saveId is updated from the reply; otherwise MainActivity opens at
 * once.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.ClassifyService;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.utils.EasyDate;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Objects;

// 启动时的引导页面
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Current guide page, starting at 1; only values 1 to 3 change the background, so further
     * increments past 3 change nothing on screen.
     */
    private int step = 1;
    private RelativeLayout view;
    private ImageButton btnContinue;
    private Button btnGo;
    /**
     * mPosX holds the x position at touch down and mCurX the latest x seen while moving; their
     * difference at touch up decides whether a swipe counts.
     */
    private float mPosX;
    private float mCurX;
    private MyDatabase mMyDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initEvent();
        notifyGestureChange();
    }

    private void initView() {
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        btnGo = findViewById(R.id.btn_go);
        btnGo.setOnClickListener(this);
        view = findViewById(R.id.view);
    }

    private void initEvent() {
        showLoading(false);

        // 初始化SharedPreferences数据库对象
        GuideSP sp = new GuideSP(context);
        // Kept in a field because updateClassifySaveId reuses it from the network callback.
        mMyDatabase = MyDatabase.getInstance(this);
        // The insert creates row id 1, which the unsynced branch below reads back on a later
        // start.
        if (isFirstStart()) {
            // 新建分类
            CustomDisposable.addDisposable(
                    mMyDatabase.TabClassifyDao()
                            .insert(new TabClassify(1, "全部", 0, 0, EasyDate.getDateTime(), 0, null))
                    , new Action() {
                        @Override
                        public void run() throws Exception {
                            // The guide view and continue button stay hidden until the insert
                            // finishes, so the guide only appears once the row exists.
                            view.setVisibility(View.VISIBLE);
                            btnContinue.setVisibility(View.VISIBLE);

                            dismissLoading();

                            CustomDisposable.clear();
                        }
                    }
            );
        } else {
            // 未同步，获取"全部"分类表项用于新建分类
            if (!sp.isSyncAllClassify()) {
                // Fetches the row created on first start and hands it to the sync request; loading
                // is dismissed as soon as the request has been started.
                CustomDisposable.addDisposable(
                        mMyDatabase.TabClassifyDao()
                                .getClassifyById(1)
                        , new Consumer<TabClassify>() {
                            @Override
                            public void accept(TabClassify tabClassify) throws Exception {
                                addClassifyInternetRequest(tabClassify);

                                dismissLoading();

                                CustomDisposable.clear();
                            }
                        }
                );
            } else {
                // Already synced, so no guide and no request are needed.
                dismissLoading();
                jumpActivityFinish(MainActivity.class);
            }
        }
    }

    private void addClassifyInternetRequest(TabClassify tabClassify) {
        // With no usable network the sync flag stays unset, so the next start tries the sync
        // again.
        if (NetworkCheckUtil.isNetUsable(context)) {
            showLoading(false);

            // 获取token
            GuideSP guideSP = new GuideSP(context);
            String token = guideSP.getTokenAndPersonMessage().get("token");

            Log.i("TAGG", "token present:" + (token != null && !token.isEmpty()));
            // Only an empty token string counts as not logged in. The request sends a new
            // TabClassify built from the local row's name, sorted, isPrivate and createdTime,
            // without the local id.
            if (!Objects.equals(token, "")) {
                Log.i("TAGG", "新建分类请求");
                NetworkManager.getInstance()
                        .initRetrofitRxJava()
                        .create(ClassifyService.class)
                        .addClassify(token,
                                new TabClassify(
                                        tabClassify.name,
                                        tabClassify.sorted,
                                        tabClassify.isPrivate,
                                        tabClassify.createdTime))
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Integer>>() {
                            @Override
                            public void onSuccess(Result<Integer> objectResult) {
                                Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                                if (objectResult.getData() != null) {
                                    Log.e("TAGG", objectResult.getData().toString());
                                }
                                // On code 200 the flag is saved so later starts skip the sync, and
                                // the id returned by the server is stored as the local row's
                                // saveId.
                                if (objectResult.getCode() == 200) {
                                    ToastUtil.customTimeToast(context, "同步成功", 500);

                                    // 已经同步过"全部"分类，就可以不用再同步了
                                    guideSP.saveIsSyncAllClassify(true);

                                    // 将本地分类表全部分类更新为从服务器取到的id
                                    tabClassify.saveId = objectResult.getData();
                                    updateClassifySaveId(tabClassify);

                                    dismissLoading();
                                } else {
                                    ToastUtil.customTimeToast(context, "同步失败", 500);

                                    dismissLoading();
                                }

                                // MainActivity opens whether or not the sync succeeded; a non-200
                                // reply leaves the flag unset, so the next start retries.
                                jumpActivityFinish(MainActivity.class);
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                Log.e("TAGG", "error:" + e.toString());

                                // A transport error is handled the same way as a non-200 reply:
                                // the flag is not saved and the app moves on.
                                jumpActivityFinish(MainActivity.class);
                                dismissLoading();
                            }
                        }));
            } else {
                // 没有token（没有登录过）跳转至MainActivity
                jumpActivityFinish(MainActivity.class);
                dismissLoading();
            }
        } else {
            ToastUtil.customTimeToast(context, "无网络连接，未同步！", 500);
            jumpActivityFinish(MainActivity.class);
        }
    }

    /**
     * Writes the row with its new saveId back through Room, showing loading until the update
     * completes and then clearing the tracked disposables.
     */
    private void updateClassifySaveId(TabClassify tabClassify) {
        // 更新本地全部分类信息
        showLoading(false);
        CustomDisposable.addDisposable(
                mMyDatabase.TabClassifyDao().update(tabClassify),
                new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();

                        CustomDisposable.clear();
                    }
                });
    }

    private boolean isFirstStart() {
        GuideSP sp = new GuideSP(this);
        return sp.isFirstStart();
    }

    /**
     * Maps step to a background image. On page 3 the continue button is hidden and replaced by the
     * go button, which is the way out of the guide.
     */
    private void setCorrectBG() {
        if (step == 1) {
            view.setBackgroundResource(R.mipmap.guide_page_1);
        } else if (step == 2) {
            view.setBackgroundResource(R.mipmap.guide_page_2);
        } else if (step == 3) {
            view.setBackgroundResource(R.mipmap.guide_page_3);
            btnContinue.setVisibility(View.INVISIBLE);
            btnGo.setVisibility(View.VISIBLE);
        }
    }

    private void notifyGestureChange() {
        // Tracks one horizontal gesture per touch: DOWN records the start, MOVE records the latest
        // x, and UP compares the two.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = motionEvent.getX();
                        // Resetting mCurX here means a tap with no MOVE events gives a difference
                        // of 0 and does not turn the page.
                        mCurX = mPosX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 向左滑动超过25像素时翻到下一页
                        if (mCurX - mPosX < 0 && (Math.abs(mCurX - mPosX) > 25)) {
                            step++;
                            setCorrectBG();
                        }
                        break;
                }

                // Returning true consumes the DOWN event, so MOVE and UP events keep arriving at
                // this listener.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The continue button advances exactly like a leftward swipe.
        if (id == R.id.btn_continue) {
            step++;
            setCorrectBG();
        } else if (id == R.id.btn_go) {
            jumpActivityFinish(MainActivity.class);
        }
    }
}
