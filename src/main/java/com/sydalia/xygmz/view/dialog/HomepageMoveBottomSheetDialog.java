/*
 * Moves a set of chosen notes into a category the user picks from a list of TabClassify rows.
 * Callers must call setNoteMessage before the sheet is created, passing two note lists, a boolean
 * selection array for each, and the current category id. onCreateDialog inflates the sheet and
 * registers a ClassifyManager listener that keeps the list in step with category edits. It then
 * loads every category from Room and builds the adapter. Confirming rewrites categoryId on each
 * selected note, writes the notes and recounts categories in Room, then reports each move to
 * NoteChangeManager. It may also sync each move to the server. onDestroy unregisters the
 * ClassifyManager listener.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydalia.xygmz.Class.Adapter.HomePageMoveBottomSheetAdapter;
import com.sydalia.xygmz.Class.ImpManager.ClassifyManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.ClassifyService;
import com.sydalia.xygmz.network.bean.request.MoveNoteToClassifyBean;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.ui.activity.ClassifyActivity;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.jingbin.library.ByRecyclerView;

public class HomepageMoveBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    //页面
    private BottomSheetDialog mDialog;
    private ImageButton ibtnCancel;
    private ImageButton ibtnNew;
    private ByRecyclerView brc;
    private Button btnConfirm;

    //接收数据
    private List<Note> top = new ArrayList<>();//需要移动的置顶组
    private List<Note> noTop = new ArrayList<>();//需要移动的非置顶组
    /**
     * Parallel to top: topSelect[i] marks top.get(i). Its length must not exceed top.size(), or
     * confirm throws while indexing. noTopSelect pairs with noTop the same way.
     */
    private boolean[] topSelect;//需要移动的置顶组的博文
    private boolean[] noTopSelect;//需要移动的非置顶组的博文
    /**
     * Besides naming the notes' starting category, this is the value lastCheck falls back to when
     * the chosen category is deleted.
     */
    private int categoryId;//当前分类id

    //brc
    List<TabClassify> mTabClassifies = new ArrayList<>();
    private HomePageMoveBottomSheetAdapter mAdapter;
    /**
     * The id of the target category. It starts equal to categoryId, so confirming without picking
     * a row writes the notes back into the category they came from.
     */
    private int lastCheck;
    /**
     * The adapter position of the picked row, where -1 means nothing is picked. It both clears the
     * old row's highlight and gates the server sync in confirm.
     */
    private int lastCheckPosition = -1;

    //逻辑
    private MyDatabase mMyDatabase;
    private ClassifyManager mClassifyManager = ClassifyManager.getInstance();
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();

    //回传数据
    private onChangeClassifyListener mOnChangeClassifyListener;
    private Integer lastCheckSaveId;

    //接口回调 用于改变分类后的操作
    public interface onChangeClassifyListener {
        void onChangeClassify(boolean isOk);
    }

    private Context mContext;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built from requireContext() rather than mContext, so the sheet does not depend on
        // setNoteMessage having supplied a context.
        mDialog = new BottomSheetDialog(requireContext(), R.style.myBottomSheetDialogFragment);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_homepage_move_bottom_sheet, null);
        mDialog.setContentView(view);
        mDialog.getBehavior().setDraggable(false);//禁用向下滑动关闭dialog
        mDialog.setCanceledOnTouchOutside(true);
        initView(view);
        // getData must follow initView, because its callback calls initBRC, which needs brc to be
        // already found.
        getData();
        return mDialog;
    }

    private void initView(View view) {
        mMyDatabase = MyDatabase.getInstance(requireContext());
        ibtnCancel = view.findViewById(R.id.ibtn_cancel);
        ibtnCancel.setOnClickListener(this);
        ibtnNew = view.findViewById(R.id.ibtn_new);
        ibtnNew.setOnClickListener(this);
        brc = view.findViewById(R.id.brc);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        notifyClassifyChange();
    }

    private void getData() {
        LoadingDialog loadingDialog = new LoadingDialog(requireContext(), false);
        loadingDialog.show();
        // Clearing first keeps a second onCreateDialog from appending the categories twice.
        mTabClassifies.clear();
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getAllClassify(), new Consumer<List<TabClassify>>() {
            @Override
            public void accept(List<TabClassify> tabClassifies) throws Exception {
                mTabClassifies.addAll(tabClassifies);
                initBRC();
                // The loading dialog opened above is closed only inside this callback, so it stays
                // up until Room delivers the category list.
                loadingDialog.dismiss();
                CustomDisposable.clear();
            }
        });

    }

    /**
     * The lists and arrays are kept as references, not copies. confirm later changes categoryId on
     * the caller's own Note objects.
     */
    public void setNoteMessage(List<Note> top, List<Note> noTop, boolean[] topSelect, boolean[] noTopSelect, int categoryId, Context context) {
        this.top = top;
        this.noTop = noTop;
        this.topSelect = topSelect;
        this.noTopSelect = noTopSelect;
        this.categoryId = categoryId;
        lastCheck = categoryId;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_cancel) {
            mDialog.dismiss();

        } else if (id == R.id.ibtn_new) {
            // The sheet stays open while ClassifyActivity runs. Categories created there reach
            // this list only through the onClassifyAdd callback registered in
            // notifyClassifyChange.
            startActivity(new Intent(requireContext(), ClassifyActivity.class));

        } else if (id == R.id.btn_confirm) {
            confirm();

        }
    }

    /**
     * Example: topSelect {true,false}, noTopSelect {false,true,true} and lastCheck 7 give
     * selectedNotes [top0, noTop1, noTop2]. They are in that order, each holding categoryId 7, and
     * lastCategoryIds holds their three earlier ids.
     */
    private void confirm() {
        LoadingDialog loadingDialog = new LoadingDialog(requireContext(), false);
        loadingDialog.show();
        List<Note> selectedNotes = new ArrayList<>();
        // This list is filled in step with selectedNotes, so index i in both refers to the same
        // note. The loop in the completion callback depends on that.
        List<Integer> lastCategoryIds = new ArrayList<>();
        //筛选需要移动的数数据
        if (topSelect != null) {
            for (int i = 0; i < topSelect.length; i++) {
                if (topSelect[i]) {
                    lastCategoryIds.add(top.get(i).categoryId);
                    top.get(i).categoryId = lastCheck;//改为所选分类的id
                    selectedNotes.add(top.get(i));
                }
            }
        }
        if (noTopSelect != null) {
            for (int i = 0; i < noTopSelect.length; i++) {
                if (noTopSelect[i]) {
                    lastCategoryIds.add(noTop.get(i).categoryId);
                    noTop.get(i).categoryId = lastCheck;//改为所选分类的id
                    selectedNotes.add(noTop.get(i));
                }
            }
        }

        // The completables run one after another: the selected notes, then all of noTop (whose
        // selected members already carry the new id), then the counts for categories other than id
        // 1, then id 1. The Action runs only after the whole chain completes.
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().upDateAll(selectedNotes).
                        andThen(mMyDatabase.NoteDao().upDateAll(noTop)).
                        andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1()).
                        andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1()),
                new Action() {
                    @Override
                    public void run() throws Exception {
                        //回调修改分类的结果
                        if (mOnChangeClassifyListener != null) mOnChangeClassifyListener.onChangeClassify(true);

                        loadingDialog.dismiss();
                        ToastUtil.shortToast(requireContext(), "修改成功！");
                        for (int i = 0; i < selectedNotes.size(); i++) {
                            // Each moved note is reported together with the category it left,
                            // taken from the parallel list.
                            mNoteChangeManager.changNoteClassify(lastCategoryIds.get(i), selectedNotes.get(i));

                            // The move is synced to the server only when a row was actually
                            // picked, the note has a server contentId, and the picked category has
                            // a saveId. Otherwise the move stays local.
                            if (lastCheckPosition != -1 && selectedNotes.get(i).contentId != null && mTabClassifies.get(lastCheckPosition).saveId != null) {
                                moveInternetRequest(selectedNotes.get(i).contentId, mTabClassifies.get(lastCheckPosition).saveId);
                            }

                        }
                        CustomDisposable.clear();
                    }
                }
        );
    }

    /**
     * Sends one note move to the server. Without network it shows a toast, and with an empty token
     * it does nothing. mContext here comes from setNoteMessage.
     */
    private void moveInternetRequest(Integer contentId, Integer saveId) {
        if (NetworkCheckUtil.isNetUsable(mContext)) {
            GuideSP guideSP = new GuideSP(mContext);
            Map<String, String> map = guideSP.getTokenAndPersonMessage();
            String token = map.get("token");
            if (!Objects.equals(token, "")) {
                Log.i("TAGG", "移动分类请求");

                // applySchedulers wraps the observer. A success shows a short toast, while a
                // failure is only logged, so the local move stands either way.
                NetworkManager.getInstance().initRetrofitRxJava().create(ClassifyService.class).moveToClassify(token, new MoveNoteToClassifyBean(contentId, saveId)).compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        Log.e("TAGG", result.getCode() + " " + result.getMessage());
                        ToastUtil.customTimeToast(mContext, "同步成功", 500L);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        Log.e("TAGG", "error" + e.toString());
                    }
                }));
            }
        } else {
            ToastUtil.customTimeToast(mContext, "无网络连接，未同步！", 500L);
        }
    }

    private void initBRC() {
        // The adapter is given mTabClassifies itself, so the listener's edits to that list show up
        // after the matching notify call.
        mAdapter = new HomePageMoveBottomSheetAdapter(R.layout.item_homepage_move_bottom_sheet_brc, mTabClassifies);
        brc.setAdapter(mAdapter);
        brc.setLayoutManager(new LinearLayoutManager(mContext));
        brc.setOnItemChildClickListener(new ByRecyclerView.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                //当选择了某个分类，要改变上次选择的分类的背景,即触发局部更新,并记录position,及改变上次选择的分类id
                if (view.getId() == R.id.ckb) {
                    if (lastCheckPosition != -1)
                        mAdapter.refreshNotifyItemChanged(lastCheckPosition, HomePageMoveBottomSheetAdapter.NO_SELECT);
                    lastCheckPosition = position;
                    // The target becomes this row's category id, which confirm writes into every
                    // selected note.
                    lastCheck = mTabClassifies.get(lastCheckPosition).id;

                }
            }
        });

    }

    private void notifyClassifyChange() {
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyAdd(int position, TabClassify tabClassify) {
                mTabClassifies.add(tabClassify);
                mAdapter.notifyItemInserted(position);
            }

            @Override
            public void onClassifyChange(int position, TabClassify tabClassify) {
                mTabClassifies.set(position, tabClassify);
                mAdapter.refreshNotifyItemChanged(position);
            }

            @Override
            public void onClassifyDelete(int position) {
                // When the picked row is deleted, the pick resets and the target falls back to the
                // notes' starting category. When an earlier row is deleted, the index shifts down,
                // for example from picked 3 and deleted 1 to picked 2.
                if (position == lastCheckPosition) {
                    lastCheckPosition = -1;
                    lastCheck = categoryId;
                } else if (position < lastCheckPosition) lastCheckPosition--;
                mTabClassifies.remove(position);
                mAdapter.notifyItemRemoved(position);

            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    public void setOnChangeClassifyListener(onChangeClassifyListener onChangeClassifyListener) {
        mOnChangeClassifyListener = onChangeClassifyListener;
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops ClassifyManager from calling into a destroyed fragment's list
        // and adapter.
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
        super.onDestroy();
    }

}
