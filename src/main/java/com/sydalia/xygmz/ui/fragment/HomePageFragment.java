/*
 * Drives a home screen of note tabs. It loads the local classify list from the database, builds a
 * horizontal tab strip and a ViewPager2 with one note page per classify, and keeps both in step
 * with ClassifyManager events. Once tabs are loaded it reads all local notes and, when the network
 * is usable and a token exists, posts notes and classifies for a full sync. The server's reply is
 * matched against the local lists, and the resulting updates and inserts run one after another so
 * that classify writes finish before note writes. mTabClassifies and mMainTopTabBeans are
 * index-aligned lists shared by every step, together with the selected position and id.
 */
package com.sydalia.xygmz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.sydalia.xygmz.Class.Adapter.HomepageVPAdapter;
import com.sydalia.xygmz.Class.Adapter.MainTopTabBRCAdapter;
import com.sydalia.xygmz.Class.Animation.AnimationFoldListener;
import com.sydalia.xygmz.Class.Animation.AnimationMainTopAll;
import com.sydalia.xygmz.Class.ImpManager.ClassifyManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.bean.MainTopTabBean;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.NoteService;
import com.sydalia.xygmz.network.bean.request.NoteBean;
import com.sydalia.xygmz.network.bean.request.NotesFullSyncBean;
import com.sydalia.xygmz.network.bean.request.TabClassifyBean;
import com.sydalia.xygmz.network.bean.response.NoteFullSyncResponseBean;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.ui.activity.ClassifyActivity;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.activity.SearchActivity;
import com.sydalia.xygmz.utils.GlideDownloadPicUtil;
import com.sydalia.xygmz.utils.InputFormatSolveUtil;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.LoadingDialog;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private LinearLayout parent;//所有控件的父布局

    private RelativeLayout viewTop;//上层控制区域容器
    private TextView tvHomePageTopAll;//显示全部笔记的文本(xx笔记)
    private RelativeLayout viewHomePageTopAll;//显示全部笔记容器
    private ImageButton btnHomePageTopClose;//关闭全部笔记按钮
    private ImageButton btnHomePageTopVip;//会员按钮
    private ImageButton btnHomePageTopSearch;//搜索按钮

    private LinearLayout viewHomePageTab;//tab容器
    private ByRecyclerView tabHomePage;//tab分类
    private ImageButton btnHomePageTabAdd;//添加tab

    private ViewPager2 vp2;//主显示区域

    /**
     * Tab beans shown by the strip, kept index-aligned with mTabClassifies; entry 0 carries the
     * "(count)" suffix in its title.
     */
    private List<MainTopTabBean> mMainTopTabBeans;
    private MainTopTabBRCAdapter mainTopTabBRCAdapter;
    /**
     * Holds a position in the tab lists, unlike tab_selected, which holds a classify id; click
     * handling compares positions, while delete handling compares ids.
     */
    private int last_tab_check = 0;//上次tab被点击选中标志
    private int tab_selected = 1;//当前tab id
    private int isBlock = 0;//当前tab类型 0-普通 1-私密
    private AnimationMainTopAll animationMainTopAll;//顶部箭头动画

    /**
     * One page fragment per tab bean, in the same order, so a tab position is also a pager
     * position.
     */
    private List<Fragment> mVPFragments;
    private HomepageVPAdapter mHomepageVPAdapter;

    private ClassifyManager mClassifyManager = ClassifyManager.getInstance();
    private onShowExpandedListener mOnShowExpandedListener;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();

    /**
     * Number of classifies besides the first one, shown as the count in the first tab's title; add
     * and delete events change it by one.
     */
    private int mOtherSize;
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;

    private MainActivity parentActivity;

    private LoadingDialog mLoadingDialog;

    /**
     * Set in onCreateView and used by the classify-change and classify-insert writes.
     */
    private MyDatabase myDatabase;

    /**
     * Set in getTabData and used by the loads and the note writes; both fields come from
     * MyDatabase.getInstance.
     */
    private MyDatabase mMyDatabase;
    private List<TabClassify> mTabClassifies;
    /**
     * Snapshot of the local notes taken once in getNoteData; fullSync and the reply matching both
     * read it, and later writes do not refresh it.
     */
    private List<Note> mNotes;
    /**
     * Its result callback is empty, so the launched screens report nothing back through it.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's context field is not used here; only the inflater's result matters.
        view = inflater.inflate(R.layout.fragment_home_page, null);
        myDatabase = MyDatabase.getInstance(context);
        // The cast means this fragment only works when hosted by MainActivity, which receives
        // tabChange calls.
        parentActivity = (MainActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts before initView runs. The load's callback writes to tvHomePageTopAll and
        // tabHomePage, so it depends on initView having bound those views by the time results
        // arrive.
        if (checkIfFragmentAttached()) {
            Log.i("TAGG", "开始获取本地数据");
            getTabData();
        }
        // Registers the classify listener before the lists exist; its callbacks return early while
        // any list is still null.
        notifyTabChange();
        initView(view);
    }

    private void initView(View view) {
        initLauncher();
        viewTop = view.findViewById(R.id.view_top);

        viewHomePageTopAll = view.findViewById(R.id.view_home_page_top_all);
        viewHomePageTopAll.setOnClickListener(this);
        tvHomePageTopAll = view.findViewById(R.id.tv_home_page_top_all);
        btnHomePageTopClose = view.findViewById(R.id.btn_home_page_top_close);
        btnHomePageTopVip = view.findViewById(R.id.btn_home_page_top_vip);
        btnHomePageTopVip.setOnClickListener(this);
        btnHomePageTopSearch = view.findViewById(R.id.btn_home_page_top_search);
        btnHomePageTopSearch.setOnClickListener(this);

        viewHomePageTab = view.findViewById(R.id.view_home_page_tab);
        tabHomePage = view.findViewById(R.id.tab_home_page);

        btnHomePageTabAdd = view.findViewById(R.id.btn_home_page_tab_add);
        btnHomePageTabAdd.setOnClickListener(this);

        vp2 = view.findViewById(R.id.vp2);

        // The flag passed as false here is a LoadingDialog option whose meaning is not shown.
        mLoadingDialog = new LoadingDialog(getContext(), false);

        parent = view.findViewById(R.id.parent);
        // Must come after viewHomePageTab and parent are bound, since the layout listener reads
        // both.
        initAnimation();
    }

    private void getTabData() {
        mMyDatabase = MyDatabase.getInstance(getContext());
        showLoading(false);
        mTabClassifies = new ArrayList<>();
        mMainTopTabBeans = new ArrayList<>();
        // The callback converts each classify into a tab bean in list order, so bean i always
        // describes classify i. Example: classifies named A, B, C give mOtherSize 2 and a first
        // tab titled "A(2)". The first classify becomes the selected tab and MainActivity is told
        // its id and privacy flag.
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getAllClassify(), new Consumer<List<TabClassify>>() {
            @Override
            public void accept(List<TabClassify> tabClassifies) throws Exception {
                // When the list or context is null, the header setup is skipped, but the strip,
                // pager and note load below still run.
                if (tabClassifies != null && context != null) {
                    Log.i("TAGG", "获取分类成功" + tabClassifies.size());
                    for (TabClassify tabClassify : tabClassifies) {
                        mTabClassifies.add(tabClassify);
                        MainTopTabBean mainTopTabBean = new MainTopTabBean(tabClassify.id, tabClassify.name, context.getColor(R.color.black_top), R.drawable.bg_main_top_tab_normal, tabClassify.isPrivate);
                        mMainTopTabBeans.add(mainTopTabBean);
                    }
                    mOtherSize = mMainTopTabBeans.size() - 1;
                    String all = mMainTopTabBeans.get(0).getTitle() + "(" + mOtherSize + ")";
                    mMainTopTabBeans.get(0).setTitle(all);
                    mMainTopTabBeans.get(0).setTextColor(context.getColor(R.color.white));
                    mMainTopTabBeans.get(0).setBgRes(R.drawable.bg_main_top_tab_checked);
                    tvHomePageTopAll.setText(all);
                    tab_selected = mTabClassifies.get(0).id;
                    isBlock = mTabClassifies.get(0).isPrivate;
                    parentActivity.tabChange(tab_selected, isBlock);
                }
                // Tabs and pages are built only here, after the classify list has arrived;
                // getNoteData is chained last so that fullSync can map note category ids to
                // classify saveIds.
                initTab();
                dismissLoading();
                getNoteData();
            }
        });
    }

    private void initLauncher() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                    }
                });
    }

    private void initTab() {
        mainTopTabBRCAdapter = new MainTopTabBRCAdapter(R.layout.item_main_top_tab, mMainTopTabBeans);
        tabHomePage.setAdapter(mainTopTabBRCAdapter);
        tabHomePage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        initVP();
        // A click on the tab that is already selected does nothing. Otherwise the old and new rows
        // are restyled and redrawn, the pager jumps without animation handling here, MainActivity
        // learns the new id, and any expanded state is reported as collapsed.
        tabHomePage.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (last_tab_check != position) {
                    changeTab(position);
                    vp2.setCurrentItem(position);
                    mainTopTabBRCAdapter.notifyItemChanged(last_tab_check);
                    mainTopTabBRCAdapter.notifyItemChanged(position);
                    last_tab_check = position;
                    // Reads mTabClassifies at the clicked position, which relies on that list
                    // staying index-aligned with the tab beans.
                    tab_selected = mTabClassifies.get(last_tab_check).id;
                    isBlock = mTabClassifies.get(last_tab_check).isPrivate;
                    parentActivity.tabChange(tab_selected,isBlock);
                    if (mOnShowExpandedListener != null) {
                        mOnShowExpandedListener.onShowExpanded(false);
                    }
                }
            }
        });
    }

    private void initVP() {
        if (checkIfFragmentAttached()) {
            mVPFragments = new ArrayList<>();
            for (MainTopTabBean bean : mMainTopTabBeans) {
                mVPFragments.add(initVPFragment(bean.getId(), bean.getIsBlock()));
            }
            mHomepageVPAdapter = new HomepageVPAdapter(context, mVPFragments);
            vp2.setAdapter(mHomepageVPAdapter);
            // Swiping is disabled, so the visible page changes only through tab clicks and the
            // listener callbacks below.
            vp2.setUserInputEnabled(false);
        }
    }

    /**
     * Only mutates the bean list; the caller must call notifyItemChanged on both positions for the
     * change to appear. last_tab_check must still hold the previous position when this runs.
     */
    private void changeTab(int curPosition) {
        mMainTopTabBeans.get(last_tab_check).setTextColor(context.getColor(R.color.black_474747));
        mMainTopTabBeans.get(last_tab_check).setBgRes(R.drawable.bg_main_top_tab_normal);

        mMainTopTabBeans.get(curPosition).setTextColor(context.getColor(R.color.white));
        mMainTopTabBeans.get(curPosition).setBgRes(R.drawable.bg_main_top_tab_checked);

        tab_selected = mMainTopTabBeans.get(curPosition).getId();
        isBlock = mMainTopTabBeans.get(curPosition).getIsBlock();
    }


    private void initAnimation() {
        // Waits for the first layout pass so that viewHomePageTab has a measured height; building
        // the animation earlier would give it a zero height.
        viewHomePageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animationMainTopAll = new AnimationMainTopAll(viewHomePageTopAll, viewHomePageTab, parent, viewHomePageTab.getHeight());
                animationMainTopAll.setRotateAnimation();
                animationMainTopAll.setListener(new AnimationFoldListener() {
                    @Override
                    public void onFold() {

                    }

                    @Override
                    public void onUnFold() {
                        if (mainTopTabBRCAdapter != null) {
                            // The strip is fully redrawn when the tab area unfolds, so styles
                            // changed while it was hidden become visible.
                            mainTopTabBRCAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Removing the listener makes the animation set up only once, even though global
                // layout fires on every later layout.
                viewHomePageTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        // The editor is told the selected tab id and its privacy flag, so a new note starts in the
        // current tab.
        if (id == R.id.btn_add) {
            intent = new Intent(requireActivity(), EditActivity.class);
            intent.putExtra("tab", tab_selected);
            intent.putExtra("isBlock", isBlock);
            intent.putExtra("option", EditActivity.HOMEPAGE_ADD);
            mLauncher.launch(intent);
        } else if (id == R.id.view_home_page_top_all || id == R.id.btn_home_page_top_vip) {

        } else if (id == R.id.btn_home_page_top_search) {
            intent = new Intent(requireContext(), SearchActivity.class);
            mLauncher.launch(intent);

        } else if (id == R.id.btn_home_page_tab_add) {
            intent = new Intent(context, ClassifyActivity.class);
            mLauncher.launch(intent);
        }
    }


    /**
     * Runs from the classify callback, so mTabClassifies is already filled when fullSync looks up
     * saveIds. A null result leaves mNotes empty and skips the sync entirely.
     */
    private void getNoteData() {
        mNotes = new ArrayList<>();
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                if (notes != null) {
                    mNotes.addAll(notes);
                    Log.i("TAGG","获取笔记成功"+mNotes.size());
                    fullSync();
                }
            }
        });
    }

    /**
     * Builds the request from local state. Each note's local category id is mapped to the matching
     * classify's saveId, or null when none matches. When uploadPics is set, its newline-separated
     * entries are passed with the content to solveContentLocalPathsToInternetPaths before sending.
     * The local row id goes out as a string, and the reply uses that string to match notes back.
     */
    private void fullSync() {
        List<NoteBean> noteBeans = new ArrayList<>();
        List<TabClassifyBean> tabClassifyBeans = new ArrayList<>();
        if (mNotes != null) {
            for (Note note : mNotes) {
                Integer categorySaveId = null;
                for (TabClassify tabClassify : mTabClassifies) {
                    // The loop stops at the first classify whose id equals the note's categoryId.
                    if(tabClassify.id==note.categoryId){
                        categorySaveId = tabClassify.saveId;
                        break;
                    }
                }
                String content = note.content;
                if (note.uploadPics != null) {
                    List<String> internet_paths = Arrays.asList(note.uploadPics.split("\n"));
                    content = InputFormatSolveUtil.solveContentLocalPathsToInternetPaths(content, internet_paths);
                }
                noteBeans.add(new NoteBean(note.contentId, categorySaveId, note.isTop, note.isDelete, note.title, content,
                        String.valueOf(note.id), InputFormatSolveUtil.solveHtml(content), note.skinId,
                        note.createdTime, note.updatedTime));
            }
        }
        if (mTabClassifies != null) {
            for (TabClassify tabClassify : mTabClassifies) {
                tabClassifyBeans.add(new TabClassifyBean(tabClassify.saveId, tabClassify.name, tabClassify.sorted, tabClassify.isPrivate, tabClassify.createdTime));
            }
        }
        //全量同步
        fullSyncInternetRequest(new NotesFullSyncBean(noteBeans, tabClassifyBeans));
    }

    /**
     * Both the network check and a non-empty token are needed. An empty token skips the sync with
     * no message, while a missing network shows a short toast.
     */
    private void fullSyncInternetRequest(NotesFullSyncBean notesFullSyncBean) {
        if (NetworkCheckUtil.isNetUsable(context)) {
            String token = getToken();
            if (!token.equals("")) {
                Log.i("TAGG", "全局同步开始");
                NetworkManager.getInstance().initRetrofitRxJava().create(NoteService.class)
                        .fullSyncNotes(token, notesFullSyncBean)
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<NoteFullSyncResponseBean>>() {
                            @Override
                            public void onSuccess(Result<NoteFullSyncResponseBean> noteFullSyncResponseBeanResult) {
                                Log.e("TAGG", noteFullSyncResponseBeanResult.getCode() + " " + noteFullSyncResponseBeanResult.getMessage());
                                if (noteFullSyncResponseBeanResult.getData() != null) {
                                    Log.i("TAGG", noteFullSyncResponseBeanResult.getData().toString());
                                    List<TabClassifyBean> tabClassifyBeanList = noteFullSyncResponseBeanResult.getData().getTabClassifies();
                                    List<NoteBean> noteBeanList = noteFullSyncResponseBeanResult.getData().getNotes();
                                    // 处理服务器返回的笔记与本地的笔记
                                    solveFullSyncResponse(tabClassifyBeanList, noteBeanList);
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                Log.e("TAGG", throwable.toString());
                            }
                        }));
            }
        } else {
            Log.i("TAGG", "无网络连接，未同步！");
            ToastUtil.customTimeToast(context, "无网络连接，未同步！", 500);
        }
    }

    /**
     * Classifies are matched by name. A match whose server id differs from the local saveId is
     * updated, and a reply entry that reaches the last local entry without a match is inserted.
     * Notes are matched by comparing the reply's contentId with the local row id. A match with a
     * different server id is updated, and a missing one is inserted. When the local note list is
     * empty, every reply note is inserted.
     */
    private void solveFullSyncResponse(List<TabClassifyBean> tabClassifiesResponse, List<NoteBean> notesResponse) {
        List<Completable> writes = new ArrayList<>();//依次执行：分类写完后笔记才能找到分类
        // Notes are handled inside this block, so a null classify list in the reply also skips
        // every note. With an empty local classify list the inner loop never runs, so no classify
        // is written.
        if (mTabClassifies != null && tabClassifiesResponse != null) {
            for (int i = 0; i < tabClassifiesResponse.size(); i++) {
                int j = 0;
                for (; j < mTabClassifies.size(); j++) {
                    if (tabClassifiesResponse.get(i).getName().equals(mTabClassifies.get(j).name)) {
                        if (!tabClassifiesResponse.get(i).getId().equals(mTabClassifies.get(j).saveId)) {
                            writes.add(changeClassifyAfterInternetRequest(tabClassifiesResponse.get(i), mTabClassifies.get(j), j));
                        }
                        break;
                    } else if (j == mTabClassifies.size() - 1) {
                        // The insert position is the list size read now, before any insert
                        // callback has run, so each inserted classify in one reply is given the
                        // same position.
                        writes.add(insertClassifyAfterInternetRequest(tabClassifiesResponse.get(i), mTabClassifies.size()));
                        break;
                    }
                }
            }
            if (mNotes != null && notesResponse!=null) {
                for (int i = 0; i < notesResponse.size(); i++) {
                    NoteBean noteBean = notesResponse.get(i);
                    // Without this branch an empty local list would skip the inner loop and no
                    // reply note would be written.
                    if (mNotes.isEmpty()) { writes.add(Completable.defer(() -> insertNoteAfterInternetRequest(noteBean))); continue; }
                    int j = 0;
                    for (; j < mNotes.size(); j++) {
                        if (notesResponse.get(i).getContentId().equals(String.valueOf(mNotes.get(j).id))) {
                            if (!notesResponse.get(i).getId().equals(mNotes.get(j).contentId)) {
                                Note note_old = mNotes.get(j);
                                // defer postpones building the note write, which downloads
                                // pictures and reads mTabClassifies for the category mapping,
                                // until concat reaches it, after the classify writes queued before
                                // it have finished.
                                writes.add(Completable.defer(() -> changeNoteAfterInternetRequest(noteBean, note_old)));
                            }
                            break;
                        } else if (j == mNotes.size() - 1) {
                            writes.add(Completable.defer(() -> insertNoteAfterInternetRequest(noteBean)));
                            break;
                        }
                    }
                }
            }
        }
        // concat subscribes to each write only after the previous one completes. The first error
        // stops the remaining writes and is only logged.
        Completable.concat(writes).subscribe(() -> { }, throwable -> Log.e("TAGG", throwable.toString()));
    }

    //修改分类信息：根据唯一id查找
    private Completable changeClassifyAfterInternetRequest(TabClassifyBean tabClassifyBean, TabClassify tabClassify_old, int position) {
        // Keeps the local id and number and takes name, order, privacy flag, creation time and
        // saveId from the server. The two number queries then run in order before ClassifyManager
        // hears about the change at the same list position.
        TabClassify tabClassify = new TabClassify(tabClassify_old.id, tabClassifyBean.getName(), tabClassifyBean.getSorted(), tabClassifyBean.getIsPrivate(), tabClassifyBean.getCreatedTime(),
                tabClassify_old.number, tabClassifyBean.getId());
        return CustomDisposable.chain(
                myDatabase.TabClassifyDao().update(tabClassify)
                        .andThen(myDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                        .andThen(myDatabase.TabClassifyDao().updateTabClassifyNumbersId1()),
                new Action() {
                    @Override
                    public void run() throws Exception {
                        mClassifyManager.changeClassify(position, tabClassify);
                    }
                });
    }

    private Completable insertClassifyAfterInternetRequest(TabClassifyBean tabClassifyBean, int position) {
        // The entity is built without a local id. After the insert, getLastInsertClassify reads
        // the stored row back so that the value passed to ClassifyManager carries the generated
        // id.
        TabClassify tabClassify = new TabClassify(tabClassifyBean.getName(), tabClassifyBean.getSorted(), tabClassifyBean.getIsPrivate(), tabClassifyBean.getCreatedTime());
        tabClassify.saveId = tabClassifyBean.getId();
        return CustomDisposable.chain(
                myDatabase.TabClassifyDao().insert(tabClassify)
                        .andThen(myDatabase.TabClassifyDao().getLastInsertClassify()),
                new Consumer<TabClassify>() {
                    @Override
                    public void accept(TabClassify tabClassify) throws Exception {
                        mClassifyManager.addClassify(position, tabClassify);
                    }
                });
    }


    private Completable changeNoteAfterInternetRequest(NoteBean noteBean, Note note_old) {
        Note note = new Note();
        String content = noteBean.getContent();
        // Image URLs come from the server content. The local content swap happens only when every
        // URL produced a local path and there was at least one. Example: three URLs with two
        // downloaded paths keep the server content unchanged, although the two paths are still
        // stored below.
        List<String> internet_paths = InputFormatSolveUtil.solveImagePaths(noteBean.getContent());
        List<String> local_paths = GlideDownloadPicUtil.downloadPics(context, internet_paths);
        if (local_paths != null) {
            if (local_paths.size() == internet_paths.size() && !internet_paths.isEmpty()) {
                content = InputFormatSolveUtil.solveContentLocalPathsToInternetPaths(noteBean.getContent(), local_paths);
            }
        }
        // 删除旧笔记之前下载到本地的图片
        if (note_old.unUploadPics != null) {
            List<String> oldLocalPics = Arrays.asList(note_old.unUploadPics.split("\n"));
            GlideDownloadPicUtil.deleteOldPics(oldLocalPics);
        }
        note.id = note_old.id;
        // With no server category the old local category is kept; otherwise it starts at 1 and is
        // replaced by the local id of the classify whose saveId matches.
        note.categoryId = noteBean.getCategoryId() == null ? note_old.categoryId : 1;
        for (TabClassify tabClassify : mTabClassifies) {
            if (tabClassify.saveId != null && tabClassify.saveId.equals(noteBean.getCategoryId())) {
                note.categoryId = tabClassify.id;
            }
        }
        note.isTop = noteBean.getIsTop();
        note.isDelete = noteBean.getIsDelete();
        note.title = noteBean.getTitle();
        note.contentId = noteBean.getId();
        note.content = content;
        note.text = InputFormatSolveUtil.solveHtml(InputFormatSolveUtil.getRemainingLines(content));
        note.skinId = noteBean.getSkinId();
        note.createdTime = noteBean.getCreatedTime();
        note.updatedTime = noteBean.getUpdatedTime();
        // The privacy flag comes from the old local row, not from the server or the classify.
        note.isBlock = note_old.isBlock;
        // 服务器里面返回的图片都是网络图片
        note.unUploadPics = InputFormatSolveUtil.solveImagePathsToLongString(local_paths);
        note.uploadPics = InputFormatSolveUtil.solveImagePathsToLongString(internet_paths);
        // pic1 to pic3 take the first up to three local paths; with four or more paths the rest
        // are kept only in unUploadPics.
        if (local_paths == null || local_paths.isEmpty()) {
            note.pic1 = null;
            note.pic2 = null;
            note.pic3 = null;
        } else if (local_paths.size() == 1) {
            note.pic1 = local_paths.get(0);
            note.pic2 = null;
            note.pic3 = null;
        } else if (local_paths.size() == 2) {
            note.pic1 = local_paths.get(0);
            note.pic2 = local_paths.get(1);
            note.pic3 = null;
        } else {
            note.pic1 = local_paths.get(0);
            note.pic2 = local_paths.get(1);
            note.pic3 = local_paths.get(2);
        }

        // On success the user sees a toast and NoteChangeManager receives the updated note with
        // the old local id.
        return CustomDisposable.chain(mMyDatabase.NoteDao().update(note), new Action() {
            @Override
            public void run() throws Exception {
                ToastUtil.shortToast(context, "保存成功！");
                mNoteChangeManager.changeNote(note);
            }
        });
    }

    /**
     * Unlike the change path, content is rewritten whenever the download result is non-null, even
     * when some URLs produced no local path.
     */
    private Completable insertNoteAfterInternetRequest(NoteBean noteBean){
        Note note = new Note();
        String content = noteBean.getContent();
        List<String> internet_paths = InputFormatSolveUtil.solveImagePaths(noteBean.getContent());
        List<String> local_paths = GlideDownloadPicUtil.downloadPics(context, internet_paths);
        if (local_paths != null) {
            content = InputFormatSolveUtil.solveContentLocalPathsToInternetPaths(noteBean.getContent(), local_paths);
        }
        // Defaults are private flag 0 and category 1. A classify whose saveId matches the server
        // category supplies both its local id and its privacy flag.
        note.isBlock = 0;
        note.categoryId = 1;
        for (TabClassify tabClassify : mTabClassifies) {
            if (tabClassify.saveId != null && tabClassify.saveId.equals(noteBean.getCategoryId())) {
                note.categoryId = tabClassify.id;
                note.isBlock = tabClassify.isPrivate;
            }
        }
        note.isTop = noteBean.getIsTop();
        note.isDelete = noteBean.getIsDelete();
        note.title = noteBean.getTitle();
        note.contentId = noteBean.getId();
        note.content = content;
        note.text = InputFormatSolveUtil.solveHtml(InputFormatSolveUtil.getRemainingLines(content));
        note.skinId = noteBean.getSkinId();
        note.createdTime = noteBean.getCreatedTime();
        note.updatedTime = noteBean.getUpdatedTime();
        // 服务器里面返回的图片都是网络图片
        note.unUploadPics = InputFormatSolveUtil.solveImagePathsToLongString(local_paths);
        note.uploadPics = InputFormatSolveUtil.solveImagePathsToLongString(internet_paths);
        if (local_paths == null || local_paths.isEmpty()) {
            note.pic1 = null;
            note.pic2 = null;
            note.pic3 = null;
        } else if (local_paths.size() == 1) {
            note.pic1 = local_paths.get(0);
            note.pic2 = null;
            note.pic3 = null;
        } else if (local_paths.size() == 2) {
            note.pic1 = local_paths.get(0);
            note.pic2 = local_paths.get(1);
            note.pic3 = null;
        } else {
            note.pic1 = local_paths.get(0);
            note.pic2 = local_paths.get(1);
            note.pic3 = local_paths.get(2);
        }
        // The insert runs first, then the count queries, then getLastInsertNote reads the stored
        // row back for its generated id. The count queries run in the reverse order from the
        // classify change.
        return CustomDisposable.chain(mMyDatabase.NoteDao().insert(note)
                        .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1())
                        .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                        .andThen(mMyDatabase.NoteDao().getLastInsertNote()),
                new Consumer<Note>() {
                    @Override
                    public void accept(Note insertedNote) throws Exception {
                        note.id = insertedNote.id;
                        ToastUtil.shortToast(context, "保存成功！");
                        mNoteChangeManager.addNote(note);
                        // A note outside category 1 is published a second time as category 1. The
                        // same Note instance is passed both times, and its categoryId is changed
                        // between and after the two calls.
                        if (note.categoryId != 1) {
                            note.categoryId = 1;
                            mNoteChangeManager.addNote(note);
                            note.categoryId = 0;
                        }

                    }
                });
    }


    public void setOnShowExpandedListener(onShowExpandedListener onShowExpandedListener) {
        mOnShowExpandedListener = onShowExpandedListener;
    }

    /**
     * Replaces the listener held by the ClassifyManager singleton. Each callback receives a
     * position in the index-aligned lists and must update mTabClassifies, the tab beans, the pager
     * adapter and the header count together, or later index lookups go out of step.
     */
    public void notifyTabChange() {
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyAdd(int position, TabClassify tabClassify) {
                if (mTabClassifies == null || mMainTopTabBeans == null || mVPFragments == null) {
                    return;
                }
                mTabClassifies.add(tabClassify);
                MainTopTabBean mainTopTabBean = new MainTopTabBean(tabClassify.id, tabClassify.name, context.getColor(R.color.black_474747), R.drawable.bg_main_top_tab_normal, tabClassify.isPrivate);
                mMainTopTabBeans.add(mainTopTabBean);
                // The bean is appended at the end, but the adapter is told about an insert at the
                // position the caller passed.
                mainTopTabBRCAdapter.notifyItemInserted(position);

                Fragment vpFragment = initVPFragment(tabClassify.id, tabClassify.isPrivate);
                mHomepageVPAdapter.addFragment(vpFragment);
                mHomepageVPAdapter.notifyItemChanged(position);

                mOtherSize++;
                String old = mMainTopTabBeans.get(0).getTitle();
                // Rebuilds the header by cutting the old title at "(" and adding the new count,
                // e.g. "A(2)" becomes "A(3)". It relies on getTabData having added that suffix to
                // the first title.
                String all = old.substring(0, old.indexOf("(")) + "(" + mOtherSize + ")";
                tvHomePageTopAll.setText(all);
                mMainTopTabBeans.get(0).setTitle(all);
                mainTopTabBRCAdapter.notifyItemChanged(0);


            }

            @Override
            public void onClassifyChange(int position, TabClassify tabClassify) {
                if (mTabClassifies == null || mMainTopTabBeans == null || mVPFragments == null) {
                    return;
                }
                mTabClassifies.set(position, tabClassify);
                // Position 0 keeps its current title so the count suffix survives. The new bean
                // starts unselected and is restyled as selected only when its id equals the
                // selected tab id.
                MainTopTabBean mainTopTabBean = new MainTopTabBean(tabClassify.id, position == 0 ? mMainTopTabBeans.get(0).getTitle() : tabClassify.name, context.getColor(R.color.black_474747), R.drawable.bg_main_top_tab_normal, tabClassify.isPrivate);
                if (mainTopTabBean.getId() == tab_selected) {
                    last_tab_check = position;
                    vp2.setCurrentItem(position);
                    mainTopTabBean.setTextColor(context.getColor(R.color.white));
                    mainTopTabBean.setBgRes(R.drawable.bg_main_top_tab_checked);
                }
                mMainTopTabBeans.set(position, mainTopTabBean);
                mainTopTabBRCAdapter.notifyItemChanged(position);

                // The page at this position is rebuilt so that it receives the new id and privacy
                // flag in its arguments.
                Fragment vpFragment = initVPFragment(tabClassify.id, tabClassify.isPrivate);
                mHomepageVPAdapter.changeFragment(position, vpFragment);
                mHomepageVPAdapter.notifyItemChanged(position);

            }

            @Override
            public void onClassifyDelete(int position) {
                if (mTabClassifies == null || mMainTopTabBeans == null || mVPFragments == null) {
                    return;
                }
                //删的是当前tab
                if (mTabClassifies.get(position).id == tab_selected) {
                    last_tab_check = 0;
                    tab_selected = 1;
                    mMainTopTabBeans.get(0).setTextColor(context.getColor(R.color.white));
                    mMainTopTabBeans.get(0).setBgRes(R.drawable.bg_main_top_tab_checked);
                    vp2.setCurrentItem(0);
                    isBlock = mTabClassifies.get(0).isPrivate;
                    parentActivity.tabChange(tab_selected, isBlock);
                } else if (position < last_tab_check) last_tab_check--;
                mTabClassifies.remove(position);

                mMainTopTabBeans.remove(position);
                mainTopTabBRCAdapter.notifyItemRemoved(position);
                mainTopTabBRCAdapter.notifyItemChanged(0);

                // The page must be removed at the same position as the tab so the pager and strip
                // stay aligned.
                mHomepageVPAdapter.deleteFragment(position);
                mHomepageVPAdapter.notifyItemRemoved(position);

                mOtherSize--;
                String old = mMainTopTabBeans.get(0).getTitle();
                String all = old.substring(0, old.indexOf("(")) + "(" + mOtherSize + ")";
                tvHomePageTopAll.setText(all);
                mMainTopTabBeans.get(0).setTitle(all);
                mainTopTabBRCAdapter.notifyItemChanged(0);
            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    /**
     * Each page receives its classify id and privacy flag through arguments. Its expand events are
     * forwarded to the listener set on this fragment, which is read at event time, so it may be
     * set after pages are built.
     */
    private Fragment initVPFragment(int id, int isBlock) {
        HomepageShowNoteFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("isBlock", isBlock);
        fragment = new HomepageShowNoteFragment();
        fragment.setArguments(bundle);
        fragment.setOnExpandedListener(new HomepageShowNoteFragment.onExpandedListener() {
            @Override
            public void onExpanded(boolean isExpand) {
                if (mOnShowExpandedListener != null) {
                    mOnShowExpandedListener.onShowExpanded(isExpand);
                }
            }
        });
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the singleton so its callbacks stop reaching this fragment's views and
        // lists after destruction.
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
        super.onDestroy();
    }

    /**
     * Implemented by the host to learn whether a note page is expanded; tab clicks always report
     * false.
     */
    public interface onShowExpandedListener {
        void onShowExpanded(boolean isExpanded);
    }
}
