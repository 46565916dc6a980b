/*
 * Shows the notes of one classify tab, or all notes when the tab id is 1, as a pinned list and an
 * unpinned list, and lets the user open, multi-select, delete, move or pin them. onCreateView
 * reads the tab arguments and builds the views. getData loads notes from the Room database, and
 * solveData splits them into top and untop; these back the two adapters, and each has a parallel
 * boolean selection array. Long-pressing a row enters selection mode and opens a bottom sheet
 * whose buttons act on the flagged notes, with selected_note counting them. Listeners registered
 * in onViewCreated with NoteChangeManager and ClassifyManager patch the lists when notes or
 * classifies change elsewhere, and onDestroy removes them.
 */
package com.sydalia.xygmz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydalia.xygmz.Class.Adapter.HomepageShowNoteBRCNoTopAdapter;
import com.sydalia.xygmz.Class.Adapter.HomepageShowNoteBRCTopAdapter;
import com.sydalia.xygmz.Class.ImpManager.ClassifyManager;
import com.sydalia.xygmz.Class.ImpManager.InputBlockPasswordManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.HomepageMoveBottomSheetDialog;
import com.sydalia.xygmz.view.dialog.InputPasswordDialog;
import com.sydalia.xygmz.view.dialog.TipsAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.SpacesItemDecoration;
import me.jingbin.library.view.OnItemChildFilterClickListener;
import me.jingbin.library.view.OnItemFilterClickListener;

public class HomepageShowNoteFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CardView cvTopping, cvUntopping;
    private ByRecyclerView brcTopping, brcUntopping;
    private LinearLayout viewNoMessage;
    private TextView tvToppingText;
    private MyDatabase mMyDatabase;
    private View mView;
    private ActivityResultLauncher<Intent> mLauncher;

    //底部BottomSheet
    private BottomSheetBehavior<View> behavior;
    private View bottomSheetDialogView;
    private RelativeLayout viewHomepageBottomSheet;
    private ImageButton ibtnDeleteBottom, ibtnMoveBottom, ibtnToUpBottom, btnAdd;
    private CheckBox ckbBottom;

    //移动分类弹窗
    private HomepageMoveBottomSheetDialog mMoveDialog;

    private int mIsBlock = 0;//分类的私密属性
    private int selected_note = 0;  //选中的备忘录数量
    private boolean isNoMessage = true;//是否无消息

    /**
     * Category id of this tab. The value 1 loads every note through getAllNotes and widens the
     * change filters below; any other value loads only notes with that categoryId.
     */
    private int mTabSelected = 1;

    /**
     * mNotes holds the loaded notes with soft-deleted ones dropped. top and untop split it by
     * isTop and are handed to the adapters directly, so an index into either list is also the
     * adapter position.
     */
    private List<Note> mNotes = new ArrayList<>();
    private List<Note> top = new ArrayList<>();
    private List<Note> untop = new ArrayList<>();
    /**
     * Selection flags parallel to top and untop: index i is true when the note at position i is
     * checked. They are reallocated whenever a list is rebuilt or grows, which clears every
     * selection.
     */
    private boolean[] topSelect, noTopSelect;

    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_homepage_show_note, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the fragment keeps tab 1 and a non-private flag of 0.
            mTabSelected = arguments.getInt("id", 1);
            mIsBlock = arguments.getInt("isBlock", 0);
        }
        initView(mView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are registered only after initView has set up the lists and views that their
        // callbacks update.
        notifyNoteChange();
        notifyClassifyChange();
    }

    private void initView(View view) {
        initLaunch();
        brcTopping = view.findViewById(R.id.brc_topping);
        brcUntopping = view.findViewById(R.id.brc_untopping);
        cvTopping = view.findViewById(R.id.cv_topping);
        viewNoMessage = view.findViewById(R.id.view_no_message);
        tvToppingText = view.findViewById(R.id.tv_topping_text);

        bottomSheetDialogView = mView.findViewById(R.id.view_homepage_bottom_sheet);
        // This behavior and the local one in initBottomSheet both come from the view with id
        // view_homepage_bottom_sheet, so they read and set one shared sheet state.
        behavior = BottomSheetBehavior.from(bottomSheetDialogView);
        viewHomepageBottomSheet = view.findViewById(R.id.view_homepage_bottom_sheet);
        ckbBottom = view.findViewById(R.id.ckb_bottom);
        // A click listener, not a checked-change listener, calls onCheckedChanged, so only a user
        // tap runs the select-all logic. The setChecked(false) calls made from code elsewhere just
        // untick the box and leave the row selections alone.
        ckbBottom.setOnClickListener(v -> onCheckedChanged(ckbBottom, ckbBottom.isChecked()));
        ibtnDeleteBottom = view.findViewById(R.id.ibtn_delete_bottom);
        ibtnDeleteBottom.setOnClickListener(this);
        ibtnMoveBottom = view.findViewById(R.id.ibtn_move_bottom);
        ibtnMoveBottom.setOnClickListener(this);
        ibtnToUpBottom = view.findViewById(R.id.ibtn_to_up_bottom);
        ibtnToUpBottom.setOnClickListener(this);
        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        getData();
    }

    private void getData() {
        mMyDatabase = MyDatabase.getInstance(context);
        showLoading(false);
        // Tab 1 reads every note and other tabs read only their category. Rows with isDelete set
        // are skipped here, because deleting a note only sets that flag and the query still
        // returns the row.
        CustomDisposable.addDisposable(mTabSelected == 1 ? mMyDatabase.NoteDao().getAllNotes() : mMyDatabase.NoteDao().getNotesByCategoryId(mTabSelected), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                mNotes.clear();
                for (Note note : notes) {
                    if (note.isDelete == 0) mNotes.add(note);
                }
                solveData();
                dismissLoading();
                CustomDisposable.clear();
            }
        });
    }

    /**
     * Runs on every load. It re-splits mNotes by isTop and rebuilds both sections, which replaces
     * the adapters and any open selection arrays.
     */
    private void solveData() {
        showLoading(false);
        top.clear();
        untop.clear();
        for (Note note : mNotes) {
            if (note.isTop == 1) top.add(note);
            else untop.add(note);
        }
        initBRCTop();
        initBRCNoTop();
        dismissLoading();
    }

    /**
     * With pinned notes, this allocates a fresh topSelect of matching size and a new adapter. With
     * none, it hides the card and shows the empty view only while isNoMessage is still true, so an
     * empty pinned list does not cover unpinned notes.
     */
    private void initBRCTop() {
        showLoading(false);
        if (top != null && top.size() > 0) {
            isNoMessage = false;
            topSelect = new boolean[top.size()];
            viewNoMessage.setVisibility(View.INVISIBLE);
            cvTopping.setVisibility(View.VISIBLE);
            tvToppingText.setVisibility(View.VISIBLE);
            topAdapter = new HomepageShowNoteBRCTopAdapter(R.layout.item_homepage_brc_topping, top);
            brcTopping.setAdapter(topAdapter);
            // reverseLayout is true, so position 0 is drawn at the bottom and notes appended to
            // top appear at the top of the card.
            brcTopping.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
            // initBRCTop runs again on each reload, so the spacing decoration is added only the
            // first time; adding it again would stack the gaps.
            if (brcTopping.getItemDecorationCount() == 0) brcTopping.addItemDecoration(new SpacesItemDecoration(context, 1, 1, 0));
            brcTopping.setOnItemClickListener(new OnItemFilterClickListener() {
                @Override
                protected void onSingleClick(View view, int position) {
                    // A note in a private classify asks for the password unless
                    // InputBlockPasswordManager reports it was already entered. The editor opens
                    // only when the dialog returns CONFIRM; any other state leaves the list as it
                    // is.
                    if(top.get(position).isBlock ==1){
                        if(!mInputBlockPasswordManager.getIsInputPassword()){
                            new InputPasswordDialog(context).setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                                @Override
                                public void onInputPassword(int state) {
                                    if(state==InputPasswordDialog.CONFIRM){
                                        Intent intent = new Intent(context, EditActivity.class);
                                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                                        intent.putExtra("noteId", top.get(position).id);
                                        startActivity(intent);
                                        // Opening the editor also removes the selection checkboxes
                                        // from both lists.
                                        intoUnSelectMode();
                                    }
                                }
                            });
                        }else{
                            Intent intent = new Intent(context, EditActivity.class);
                            intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                            intent.putExtra("noteId", top.get(position).id);
                            startActivity(intent);
                            intoUnSelectMode();
                        }
                    }else {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                        intent.putExtra("noteId", top.get(position).id);
                        startActivity(intent);
                        intoUnSelectMode();
                    }
                }
            });
            brcTopping.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onLongClick(View view, int position) {
                    // While the sheet is expanded the list is already in selection mode, so the
                    // long press is consumed without changing anything.
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) return true;
                    topSelect[position] = true;
                    topAdapter.refreshNotifyItemChanged(position, HomepageShowNoteBRCTopAdapter.SELECT);
                    selected_note = 1;
                    intoSelectMode();
                    return true;
                }
            });
            brcTopping.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
                @Override
                protected void onSingleClick(View view, int position) {
                    // Each checkbox keeps selected_note in step with topSelect. Unticking one row
                    // also unticks the bottom select-all box, which, being set from code, does not
                    // run onCheckedChanged.
                    if (view.getId() == R.id.ckb) {
                        if (((CheckBox) view).isChecked()) {
                            topSelect[position] = true;
                            selected_note += 1;
                        } else {
                            ckbBottom.setChecked(false);
                            topSelect[position] = false;
                            selected_note -= 1;
                        }
                    }
                }
            });
        } else {
            if (isNoMessage) viewNoMessage.setVisibility(View.VISIBLE);
            cvTopping.setVisibility(View.GONE);
            tvToppingText.setVisibility(View.GONE);
        }
        dismissLoading();
    }

    /**
     * Mirrors initBRCTop for unpinned notes, using noTopSelect and brcUntopping. No spacing
     * decoration is added here, and when the list is empty the whole list view is hidden.
     */
    private void initBRCNoTop() {
        showLoading(false);
        if (untop != null && untop.size() > 0) {
            isNoMessage = false;
            noTopSelect = new boolean[untop.size()];
            viewNoMessage.setVisibility(View.INVISIBLE);
            brcUntopping.setVisibility(View.VISIBLE);
            noTopAdapter = new HomepageShowNoteBRCNoTopAdapter(R.layout.item_homepage_brc_untopping, untop);
            brcUntopping.setAdapter(noTopAdapter);
            brcUntopping.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
            brcUntopping.setOnItemClickListener(new OnItemFilterClickListener() {
                @Override
                protected void onSingleClick(View view, int position) {
                    if (untop.get(position).isBlock == 1) {
                        if (!mInputBlockPasswordManager.getIsInputPassword()) {
                            new InputPasswordDialog(context).setOnInputPasswordListener(new InputPasswordDialog.onInputPasswordListener() {
                                @Override
                                public void onInputPassword(int state) {
                                    if (state == InputPasswordDialog.CONFIRM) {
                                        Intent intent = new Intent(context, EditActivity.class);
                                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                                        intent.putExtra("noteId", untop.get(position).id);
                                        startActivity(intent);
                                        intoUnSelectMode();
                                    }
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, EditActivity.class);
                            intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                            intent.putExtra("noteId", untop.get(position).id);
                            startActivity(intent);
                            intoUnSelectMode();
                        }
                    } else {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                        intent.putExtra("noteId", untop.get(position).id);
                        startActivity(intent);
                        intoUnSelectMode();
                    }
                }
            });
            brcUntopping.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onLongClick(View view, int position) {
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) return true;
                    noTopSelect[position] = true;
                    noTopAdapter.refreshNotifyItemChanged(position, HomepageShowNoteBRCNoTopAdapter.SELECT);
                    selected_note = 1;
                    intoSelectMode();
                    return true;
                }
            });
            brcUntopping.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
                @Override
                protected void onSingleClick(View view, int position) {
                    if (view.getId() == R.id.ckb) {
                        if (((CheckBox) view).isChecked()) {
                            noTopSelect[position] = true;
                            selected_note += 1;
                        } else {
                            ckbBottom.setChecked(false);
                            noTopSelect[position] = false;
                            selected_note -= 1;
                        }
                    } else if (view.getId() == R.id.ibtn_to) {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("option", EditActivity.HOMEPAGE_CHANGE);
                        intent.putExtra("noteId", untop.get(position).id);
                        startActivity(intent);
                        intoUnSelectMode();
                    }
                }
            });
        } else {
            if (isNoMessage) viewNoMessage.setVisibility(View.VISIBLE);
            brcUntopping.setVisibility(View.GONE);
        }
        dismissLoading();
    }

    //让item进入选择模式
    private void intoSelectMode() {
        // Shows checkboxes on every row of both lists and then toggles the bottom sheet. The flag
        // keeps the sheet closed when neither adapter exists yet.
        selected_note = 1;
        boolean flag = false;
        if (topAdapter != null && topAdapter.getData() != null) {
            topAdapter.refreshNotifyItemRangeChanged(0, topAdapter.getData().size(), HomepageShowNoteBRCTopAdapter.SHOW_SELECT);
            flag = true;
        }
        if (noTopAdapter != null && noTopAdapter.getData() != null) {
            noTopAdapter.refreshNotifyItemRangeChanged(0, noTopAdapter.getData().size(), HomepageShowNoteBRCNoTopAdapter.SHOW_SELECT);
            flag = true;
        }
        if (flag) initBottomSheet();
    }

    //让item退出选择模式
    private void intoUnSelectMode() {
        // Hides the row checkboxes and shows the add button again. It does not clear topSelect,
        // noTopSelect or selected_note; initCheckList resets those.
        if (topAdapter != null && topAdapter.getData() != null) {
            topAdapter.refreshNotifyItemRangeChanged(0, top.size(), HomepageShowNoteBRCTopAdapter.NO_SHOW_SELECT);
        }
        if (noTopAdapter != null && noTopAdapter.getData() != null) {
            noTopAdapter.refreshNotifyItemRangeChanged(0, untop.size(), HomepageShowNoteBRCNoTopAdapter.NO_SHOW_SELECT);
        }
        btnAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Resets selection state to fresh all-false arrays sized to the current lists, but only for a
     * section whose adapter exists. It also sets the count to zero and unticks the select-all box.
     */
    private void initCheckList() {
        if (topAdapter != null && topAdapter.getData() != null) {
            topSelect = new boolean[top.size()];
        }
        if (noTopAdapter != null && noTopAdapter.getData() != null) {
            noTopSelect = new boolean[untop.size()];
        }
        selected_note = 0;
        CheckBox ckb_bottom = viewHomepageBottomSheet.findViewById(R.id.ckb_bottom);
        ckb_bottom.setChecked(false);
        btnAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Delete, move and pin act only when selected_note is above zero. Delete also waits for
        // the dialog to report state 1.
        if (v.getId() == R.id.ibtn_delete_bottom) {//删除
            if (selected_note > 0) new TipsAlertDialog(requireContext(), "确认要删除选中的备忘录吗？").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                @Override
                public void onSelected(int state) {
                    if (state == 1) delete();
                }
            });
        } else if (v.getId() == R.id.ibtn_move_bottom) {//移动
            if (selected_note > 0) move();
        } else if (v.getId() == R.id.ibtn_to_up_bottom) {//置顶
            if (selected_note > 0) toTop();
        } else if (v.getId() == R.id.btn_add) {//添加
            // A new note starts in this tab; the editor receives the tab id and the tab's current
            // privacy flag.
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("option", EditActivity.HOMEPAGE_ADD);
            intent.putExtra("tab_selected", mTabSelected);
            intent.putExtra("isBlock",mIsBlock);
            startActivity(intent);
        }
    }

    private void initLaunch() {
        // The registered result callback is empty; the screens opened in this fragment are started
        // with startActivity.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                    }
                });
    }

    //删除
    private void delete() {
        // Closes the sheet first, then sets isDelete = 1 on each selected note in both lists and
        // writes them back. The rows stay in the table and getData filters them out.
        showLoading(false);
        initBottomSheet();
        List<Note> selectedNotes = new ArrayList<>();
        if (top != null && topSelect != null) {
            for (int i = 0; i < topSelect.length; i++) {
                if (topSelect[i]) {
                    top.get(i).isDelete = 1;
                    selectedNotes.add(top.get(i));
                }
            }
        }
        if (untop != null && noTopSelect != null) {
            for (int i = 0; i < noTopSelect.length; i++) {
                if (noTopSelect[i]) {
                    untop.get(i).isDelete = 1;
                    selectedNotes.add(untop.get(i));
                }
            }
        }
        // andThen runs the steps in order: the note update, then the count refresh for classifies
        // other than id 1, then the one for id 1. The Action runs only after all three complete.
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().upDateAll(selectedNotes)
                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1()), new Action() {
            @Override
            public void run() throws Exception {
                // onNoteDelete ignores notes whose categoryId differs from the listener's tab, so
                // each note is announced twice: once with its own category and once with
                // categoryId 1 for the all tab. Example: a category 5 note deleted from tab 5
                // reaches tab 5 first, then tab 1. Afterwards the field is set to mTabSelected.
                for (Note note : selectedNotes) {
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = 1;
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = mTabSelected;
                }
                initCheckList();
                dismissLoading();
                CustomDisposable.clear();
            }
        });
    }

    //移动到分类
    private void move() {
        // The dialog receives both lists and their selection arrays and performs the move itself.
        // On success, this fragment only closes the dialog, collapses the sheet and resets the
        // selection.
        mMoveDialog = new HomepageMoveBottomSheetDialog();
        mMoveDialog.setNoteMessage(top, untop, topSelect, noTopSelect, mTabSelected, context);
        mMoveDialog.setOnChangeClassifyListener(new HomepageMoveBottomSheetDialog.onChangeClassifyListener() {
            @Override
            public void onChangeClassify(boolean state) {
                if (state) {
                    mMoveDialog.dismiss();
                    initBottomSheet();
                    initCheckList();
                }
            }
        });
        mMoveDialog.show(getParentFragmentManager(), "");
    }

    //置顶
    private void toTop() {
        // Only unpinned selections are read, so checked pinned notes stay as they are. Each chosen
        // note gets isTop = 1 before the update is written.
        showLoading(false);
        initBottomSheet();
        List<Note> selectedNotes = new ArrayList<>();
        if (untop != null && noTopSelect != null) {
            for (int i = 0; i < noTopSelect.length; i++) {
                if (noTopSelect[i]) {
                    Note note = untop.get(i);
                    note.isTop = 1;
                    selectedNotes.add(note);
                }
            }
        }

        CustomDisposable.addDisposable(mMyDatabase.NoteDao().upDateAll(selectedNotes), new Action() {
            @Override
            public void run() throws Exception {
                ToastUtil.shortToast(requireContext(), "置顶成功！");
                // Each newly pinned note moves between sections through events. With isTop 0 it is
                // deleted from the unpinned list of its own tab and of tab 1; with isTop 1 it is
                // then added to the pinned list of both. Example: a category 3 note sends
                // delete(3), delete(1), add(3), add(1) and ends with categoryId 3 and isTop 1.
                for (Note note : selectedNotes) {
                    int categoryId = note.categoryId;
                    note.isTop = 0;
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = 1;
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = categoryId;
                    note.isTop = 1;
                    mNoteChangeManager.addNote(note);
                    note.categoryId = 1;
                    mNoteChangeManager.addNote(note);
                    note.categoryId = categoryId;
                }
                initCheckList();
                dismissLoading();
                CustomDisposable.clear();
            }
        });
    }

    private void initBottomSheet() {
        // Toggles the sheet. An expanded sheet collapses and, when a listener is set, the rows
        // leave selection mode. A collapsed sheet expands and, when a listener is set, hides the
        // add button. Dragging is off, so the user cannot swipe the sheet; delete, toTop and move
        // call this to close it.
        BottomSheetBehavior<RelativeLayout> behavior = BottomSheetBehavior.from(viewHomepageBottomSheet);
        behavior.setDraggable(false);
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (mOnExpandedListener != null) {
                intoUnSelectMode();
                mOnExpandedListener.onExpanded(false);
            }
        } else {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (mOnExpandedListener != null) {
                mOnExpandedListener.onExpanded(true);
                btnAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null until the matching list first has notes, which is why the selection helpers check them
     * before use.
     */
    private HomepageShowNoteBRCTopAdapter topAdapter;
    private HomepageShowNoteBRCNoTopAdapter noTopAdapter;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selected_note = 0;
            if (topAdapter != null && topAdapter.getData() != null) {
                topAdapter.refreshNotifyItemRangeChanged(0, topAdapter.getData().size(), HomepageShowNoteBRCTopAdapter.SELECT);
                if (topSelect != null) {
                    Arrays.fill(topSelect, true);
                    selected_note += topSelect.length;
                }
            }
            if (noTopAdapter != null && noTopAdapter.getData() != null) {
                noTopAdapter.refreshNotifyItemRangeChanged(0, noTopAdapter.getData().size(), HomepageShowNoteBRCNoTopAdapter.SELECT);
                if (noTopSelect != null) {
                    Arrays.fill(noTopSelect, true);
                    selected_note += noTopSelect.length;
                }
            }
        } else {
            if (topAdapter != null && topAdapter.getData() != null) {
                topAdapter.refreshNotifyItemRangeChanged(0, topAdapter.getData().size(), HomepageShowNoteBRCTopAdapter.NO_SELECT);
                if (topSelect != null) {
                    Arrays.fill(topSelect, false);
                    selected_note -= topSelect.length;
                }
            }
            if (noTopAdapter != null && noTopAdapter.getData() != null) {
                noTopAdapter.refreshNotifyItemRangeChanged(0, noTopAdapter.getData().size(), HomepageShowNoteBRCNoTopAdapter.NO_SELECT);
                if (noTopSelect != null) {
                    Arrays.fill(noTopSelect, false);
                    selected_note -= noTopSelect.length;
                }
            }
        }
    }

    //箭头展开监听
    private onExpandedListener mOnExpandedListener;

    /**
     * The host gets onExpanded(true) when the sheet opens and onExpanded(false) when it closes.
     * Without a listener, initBottomSheet still toggles the sheet but skips the add-button and
     * selection-mode updates.
     */
    public void setOnExpandedListener(onExpandedListener listener) {
        mOnExpandedListener = listener;
    }

    public interface onExpandedListener {
        public void onExpanded(boolean isExpanded);
    }

    private NoteChangeManager mNoteChangeManager;
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;

    /**
     * Registers one listener with the NoteChangeManager singleton so that changes announced there
     * patch the two lists in place. onDestroy removes it.
     */
    public void notifyNoteChange() {
        mNoteChangeManager = NoteChangeManager.getInstance();
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteChange(@NonNull Note note) {
                // Tab 1 accepts every note; other tabs accept only their own category. The note's
                // isTop chooses which list is searched, and a note whose id is not found there is
                // ignored.
                if (!(note.categoryId == mTabSelected || mTabSelected == 1)) return;
                if (note.isTop == 0) {
                    for (int i = 0; i < untop.size(); i++) {
                        if (untop.get(i).id == note.id) {
                            untop.set(i, note);
                            noTopAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < top.size(); i++) {
                        if (top.get(i).id == note.id) {
                            top.set(i, note);
                            topAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNoteAdd(@NonNull Note note) {
                // Unlike onNoteChange, this needs an exact category match, so the all tab only
                // takes adds sent with categoryId 1, as toTop sends them.
                if (note.categoryId != mTabSelected) return;
                if (note.isTop == 0) {
                    // An empty list may have no adapter yet, so the section is rebuilt instead of
                    // notified.
                    if (untop.size() == 0) {
                        untop.add(note);
                        initBRCNoTop();
                    } else {
                        // Appends only if no row has the same id: a match breaks out of the loop,
                        // otherwise the last pass appends. Example: with ids [4, 7] and note 9, i
                        // = 0 finds no match and i = 1 is the last index. Note 9 goes in at
                        // position 2, and noTopSelect becomes three falses.
                        for (int i = 0; i < untop.size(); i++) {
                            if (untop.get(i).id == note.id) break;
                            if (i == untop.size() - 1) {
                                untop.add(note);
                                noTopAdapter.notifyItemInserted(untop.size() - 1);
                                noTopSelect = new boolean[untop.size()];
                                return;
                            }
                        }
                    }
                } else {
                    if (top.size() == 0) {
                        top.add(note);
                        initBRCTop();
                    } else {
                        for (int i = 0; i < top.size(); i++) {
                            if (top.get(i).id == note.id) break;
                            if (i == top.size() - 1) {
                                top.add(note);
                                topAdapter.notifyItemInserted(top.size() - 1);
                                topSelect = new boolean[top.size()];
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onNoteDelete(@NonNull Note note) {
                // Removes the first row with the note's id from the list chosen by isTop. Emptying
                // a list rebuilds its section to hide it. If the other list is empty too,
                // isNoMessage is set first so the empty view returns.
                if (note.categoryId != mTabSelected) return;
                if (note.isTop == 0) {
                    for (int i = 0; i < untop.size(); i++) {
                        if (untop.get(i).id == note.id) {
                            untop.remove(i);
                            if (untop.size() == 0) {
                                if (top.size() == 0) isNoMessage = true;
                                initBRCNoTop();
                            } else {
                                noTopAdapter.notifyItemRemoved(i);
                            }
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < top.size(); i++) {
                        if (top.get(i).id == note.id) {
                            top.remove(i);
                            if (top.size() == 0) {
                                if (untop.size() == 0) isNoMessage = true;
                                initBRCTop();
                            } else {
                                topAdapter.notifyItemRemoved(i);
                            }
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNoteClassifyChange(int categoryId, Note note) {
                // The all tab keeps a moved note, so it ignores the change. Otherwise categoryId
                // is the classify the note leaves and note.categoryId the one it joins. The old
                // tab drops the note through a delete sent with the old id, restored just for that
                // call, and the new tab adds it.
                if (mTabSelected == 1) return;
                if (categoryId == mTabSelected) {
                    int newCategoryId = note.categoryId;
                    note.categoryId = categoryId;
                    mNoteChangeManager.deleteNote(note);
                    note.categoryId = newCategoryId;
                }
                if (note.categoryId == mTabSelected) {
                    mNoteChangeManager.addNote(note);
                }
            }
        };
        mNoteChangeManager.setOnNoteChangeListener(mOnNoteChangeListener);
    }

    private ClassifyManager mClassifyManager;
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;

    public void notifyClassifyChange() {
        // Follows classify edits through ClassifyManager so that each note's isBlock matches its
        // classify's isPrivate; isBlock decides whether a row click asks for the password.
        mClassifyManager = ClassifyManager.getInstance();
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyChange(int position, @NonNull TabClassify tabClassify) {
                // The all tab holds notes of many classifies, so it updates every row of the
                // changed classify. A single tab reacts only to its own classify, and only when
                // the privacy changed. mIsBlock follows, so a note added from this tab carries the
                // new value.
                if (mTabSelected == 1) {
                    if (top != null && top.size() > 0) {
                        for (int i = 0; i < top.size(); i++) {
                            if (top.get(i).categoryId == tabClassify.id) {
                                top.get(i).isBlock = tabClassify.isPrivate;
                                topAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    if (untop != null && untop.size() > 0) {
                        for (int i = 0; i < untop.size(); i++) {
                            if (untop.get(i).categoryId == tabClassify.id) {
                                untop.get(i).isBlock = tabClassify.isPrivate;
                                noTopAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    if (tabClassify.id == mTabSelected) mIsBlock = tabClassify.isPrivate;
                } else {
                    if (tabClassify.id == mTabSelected) {
                        if (tabClassify.isPrivate != mIsBlock){
                            if (top != null && top.size() > 0) {
                                for (int i = 0; i < top.size(); i++) {
                                    if (top.get(i).categoryId == tabClassify.id) {
                                        top.get(i).isBlock = tabClassify.isPrivate;
                                        topAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                            if (untop != null && untop.size() > 0) {
                                for (int i = 0; i < untop.size(); i++) {
                                    if (untop.get(i).categoryId == tabClassify.id) {
                                        untop.get(i).isBlock = tabClassify.isPrivate;
                                        noTopAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                            mIsBlock = tabClassify.isPrivate;
                        }
                    }
                }
            }

            @Override
            public void onClassifyDelete(int position) {

            }

            @Override
            public void onClassifyAdd(int position, TabClassify classifyEntity) {
            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    @Override
    public void onResume() {
        // On return, for example from the editor, an open selection is closed and reset before the
        // lists are reloaded from the database.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (mOnExpandedListener != null) {
                intoUnSelectMode();
                initCheckList();
                mOnExpandedListener.onExpanded(false);
            }
        }
        getData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters both listeners from the singleton managers, pairing the registrations made
        // in onViewCreated.
        mNoteChangeManager.removeOnNoteChangeListener(mOnNoteChangeListener);
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
        super.onDestroy();
    }
}
