/*
 * Edits one note: a title field and an HTML rich editor, with three hidden bottom sheets for
 * typeface, list style and skin background, plus images from a picker or a drawing screen. At
 * start it reads the launch extras and, for a nonzero id, loads the note from the Room database
 * and fills the editor. The stored content is the font index on its first line followed by the
 * editor HTML. Saving first tries to upload local images, then always inserts or updates the note
 * locally, then looks up the category's server id, posts the note and writes back the returned
 * content id. note_last, images, skin_id, fontFamilyPosition and isChange are the state shared
 * along this chain.
 */
package com.sydalia.xygmz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.sydalia.xygmz.Class.Adapter.ColorCheckBRCAdapter;
import com.sydalia.xygmz.Class.Adapter.EditFontFamilyBRCAdapter;
import com.sydalia.xygmz.Class.Adapter.EditListBRCAdapter;
import com.sydalia.xygmz.Class.Adapter.MyPageAdapter;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.Class.KeyBoardChangeListener;
import com.sydalia.xygmz.Class.MyRichEditor;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.bean.EditBean;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.FileService;
import com.sydalia.xygmz.network.api.NoteService;
import com.sydalia.xygmz.network.bean.request.AddOneNoteBean;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.ui.fragment.EditBGFragment;
import com.sydalia.xygmz.utils.EasyDate;
import com.sydalia.xygmz.utils.EditBeanUtil;
import com.sydalia.xygmz.utils.InputFormatSolveUtil;
import com.sydalia.xygmz.utils.KeyBoardUtil;
import com.sydalia.xygmz.utils.MarkDownUtil;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.ColorPickerDialog;
import com.sydalia.xygmz.view.dialog.EditShareBottomDialog;
import com.sydalia.xygmz.view.dialog.MyCameraBottomDialog;
import com.sydalia.xygmz.view.dialog.MyTypefaceBottomDialog;
import com.flyco.tablayout.SlidingTabLayout2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.richeditor.RichEditor;

import me.jingbin.library.ByRecyclerView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 标题编辑框
     */
    private EditText edt_title;
    /**
     * 内容编辑框
     */
    private MyRichEditor richEditor;
    /**
     * 字数统计框
     */
    private TextView tvTextNumber;

    /**
     * 格式底部弹框
     */
    BottomSheetBehavior<View> typefaceBehavior;
    private MyTypefaceBottomDialog.OnFontSizeListener onFontSizeListener;

    /**可设置字体大小的控件*/
    private SeekBar skb_font_size;

    //可以设置颜色的控件
    private ByRecyclerView brc_color;
    //可以设置字体的控件
    private ByRecyclerView brcFontFamily;
    //可以设置各种列表的控件
    private ByRecyclerView brc_list;
    /**
     * Opens ClassifyActivity when clicked; the result of that screen is not read back here.
     */
    private ImageButton ibtnEditTabAdd;

    // 显示皮肤背景的CoordinatorLayout
    private CoordinatorLayout coordinatorLayoutBg;
    // 支持Tab切换的ViewPager2
    private ViewPager2 vpEditBackground;
    // 背景种类的tab
    private SlidingTabLayout2 tabEditBackground;
    // 背景选择的bottomSheet
    BottomSheetBehavior<View> initBackgroundBehavior;
    // 列表类型的bottomSheet
    BottomSheetBehavior<View> listBehavior;

    /**可选字体文件名*/
    private List<String> mFonts;
    /**
     * Index into mFonts of the font in use. Index 0 is the empty entry. The index is written as
     * the first line of note content by saveNote and read back by initRichEditor, so it must stay
     * a valid list position.
     */
    private int fontFamilyPosition = 0;
    /**
     * Highlighted row in the list sheet. It starts at -1 so that the first click's NORMAL refresh
     * targets a position that has no row.
     */
    private int listPosition = -1;
    private EditFontFamilyBRCAdapter mEditFontFamilyBRCAdapter;
    /**点击加粗*/
    private boolean isBold = false;
    /**点击倾斜*/
    private boolean isItalic = false;
    /**点击下划线*/
    private boolean isUnderline = false;
    /**字体大小,实际是1~7*/
    private int font_size = 5;
    /**字体颜色*/
    private int font_color = Color.BLACK;
    //最后一次保存的bean
    private EditBean mEditBeanLast = EditBeanUtil.init();
    //点击选择的bean
    private EditBean mEditBeanTemp = EditBeanUtil.init();


    /**笔记的html内容*/
    private String html = "";
    /**笔记的文本内容*/
    private String textNoHtml = "";
    /**判断是否新建笔记*/
    private boolean isNew = true;

    /**
     * 绘图页返回的数据
     */
    private Intent activityResultData;
    /**
     * 存储webView读取到的图片文件列表（文件本地路径）
     */
    private List<String> images = new ArrayList<>();
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;
    /**
     * Singleton told about each finished local save: addNote after an insert, changeNote after an
     * update.
     */
    NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();
    /**
     * Values of the "option" extra. Only HOMEPAGE_ADD and CALENDAR_ADD read the tab and isBlock
     * extras, and only these two can take the insert path in saveNow. Every other value updates an
     * existing row.
     */
    public static final int HOMEPAGE_ADD = 0;
    public static final int HOMEPAGE_CHANGE = 1;
    public static final int SEARCH = 2;
    public static final int CALENDAR_ADD = 3;
    public static final int CALENDAR_CHANGE = 4;
    public static final int RECYCLE_BIN = 5;
    /**
     * EditActivity启动的模式，取值见上方常量；noteId为0时表示新建笔记
     */
    private int noteId = 0;
    /**
     * Launch mode taken from the "option" extra. getInt defaults to 0, so a missing extra or a
     * missing bundle behaves as HOMEPAGE_ADD.
     */
    private int option = 0;
    //笔记将要添加到的标签页，原始值
    private int tab_selected = 1;
    //日历模式下时间
    private String createTime;
    //新建笔记的isBlock值
    private int isBlock = 0;
    /**
     * Working copy of the note. getDataByNoteId creates it, saveNote fills it from the UI, and the
     * async save chain writes its id, uploadPics and contentId back into it.
     */
    private Note note_last;
    /**
     * Assigned in initBundle before the first query, and reused by every later DAO call.
     */
    private MyDatabase mMyDatabase;
    /**
     * 当前皮肤背景的资源id
     */
    private int skin_id = R.drawable.bg_null;
    /**
     * 笔记信息变化判断值
     */
    private boolean isChange = false;
    private GuideSP mSp;
    //笔记标题所在的toolbar
    private RelativeLayout viewTop;
    //笔记编辑所在的toolbar
    private LinearLayout viewBottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. initView must come before initBundle, because the load
        // callback calls initRichEditor, which uses the views and mFonts built inside initView.
        // The result launcher must be registered during creation, as androidx requires, before the
        // brush button can launch it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        mSp = new GuideSP(context);
        initSetting();
        initView();
        initBundle();
        initEvent();
        initIntentActivityResultLauncher();
    }

    /**
     * 初始化操作（与控件无关）
     */
    private void initSetting(){
        //statusbar与内容融合
        Window window = this.getWindow();
        // 设置透明状态栏,这样才能让 ContentView 向上
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 获取当前窗口的装饰视图
        View view = window.getDecorView();
        // 状态栏使用深色图标
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 初始化参数传递
     */
    private void initBundle(){
        // Fetched here because getDataByNoteId, called a few lines below, queries it at once.
        mMyDatabase = MyDatabase.getInstance(context);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            option = bundle.getInt("option");
            // A missing id reads as 0, which getDataByNoteId treats as a new blank note.
            noteId = bundle.getInt("noteId", 0);
            getDataByNoteId(noteId);

            // The tab and block extras are read only in the two add modes. In the other modes
            // tab_selected keeps its default of 1 and isBlock keeps 0.
            if(option == HOMEPAGE_ADD){
                tab_selected = bundle.getInt("tab_selected");
                isBlock = bundle.getInt("isBlock", 0);
            }else if(option == CALENDAR_ADD){
                createTime = bundle.getString("create_time");
                tab_selected = bundle.getInt("tab_selected");
                isBlock = bundle.getInt("isBlock", 0);
            }
        }
    }

    /**
     * With id 0 it only creates an empty Note whose id stays 0, so saveNow later inserts it in add
     * modes; the editor keeps its default empty state and background. Otherwise it shows a
     * blocking loader and queries the note by id. The callback copies the fields into a new Note,
     * adopts its skin, rebuilds the image list, fills the UI through initRichEditor and hides the
     * loader.
     */
    private void getDataByNoteId(int noteId) {
        if(noteId == 0){
            note_last = new Note();
        }else {
            showLoading(false);
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().getNoteById(noteId),
                    new Consumer<Note>() {
                        @Override
                        public void accept(Note note) throws Exception {
                            note_last = new Note(note.id, note.categoryId, note.isTop, note.isDelete, note.title, note.content, note.contentId, note.text, note.skinId, note.createdTime, note.updatedTime, note.pic1, note.pic2, note.pic3, note.isBlock, note.unUploadPics, note.uploadPics);
                            skin_id = note_last.skinId;
                            // Records the loaded skin as the background that the skin sheet's
                            // cancel button returns to.
                            mEditBeanLast.setInitBG(skin_id);
                            // Seeds the image list from the stored HTML (the font line is stripped
                            // first), so saving without any edits still uploads and records these
                            // paths. The text-change listener replaces the list later.
                            images = InputFormatSolveUtil.solveImagePaths(InputFormatSolveUtil.getRemainingLines(note_last.content));
                            initRichEditor();
                            dismissLoading();
                            CustomDisposable.clear();
                        }
                    });
        }
    }

    /**
     * 初始化事件监听器
     */
    private void initEvent(){
        // Created here, and every toolbar click uses it to hide the keyboard, so initEvent must
        // have run before the first click.
        keyBoardUtil = new KeyBoardUtil(context);

        new KeyBoardChangeListener(this).setKeyBoardListener(new KeyBoardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // The keyboard appearing hides any expanded sheet. Closing the list sheet here
                // also resets the saved background to skin_id, which matches what initList does.
                // The keyboard hiding changes nothing.
                if(isShow){
                    if(typefaceBehavior != null && typefaceBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                        typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    if(listBehavior != null && listBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                        listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        mEditBeanLast.setInitBG(skin_id);
                    }
                    if(initBackgroundBehavior != null && initBackgroundBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                        initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            }
        });
    }

    private KeyBoardUtil keyBoardUtil;

    /**
     * 初始化控件
     */
    private void initView(){
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ibtn_revoke).setOnClickListener(this);
        findViewById(R.id.ibtn_restore).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        edt_title = findViewById(R.id.edt_title);
        ibtnEditTabAdd = findViewById(R.id.ibtn_edit_tab_add);
        ibtnEditTabAdd.setOnClickListener(this);
        // Returning true for IME_ACTION_DONE consumes the Done key, so the default Done handling
        // never runs on the title. Other actions return false and keep their default behavior.
        edt_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                return false;
            }
        });
        coordinatorLayoutBg = findViewById(R.id.coordinator_layout_bg);
        richEditor = findViewById(R.id.rich_editor);
        richEditor.setPlaceholder(getString(R.string.edit_activity_ph));
        richEditor.setFontSize(font_size);
        richEditor.setPadding(16, 0, 16, 16);
        richEditor.setBackgroundColor(Color.TRANSPARENT);
        // Inserted images are referenced by local paths under filesDir, which the WebView can load
        // only with file access on. The two flags that follow keep file-URL pages from reaching
        // other file or universal origins.
        WebSettings webSettings = richEditor.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Every edit sets isChange, then recomputes the plain text for the counter and the image
        // paths that saveNote will upload. The counter shows the plain-text length, so "<p>ab</p>"
        // gives "2字" if solveHtml strips it to "ab".
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String html) {
                isChange = true;
                textNoHtml = InputFormatSolveUtil.solveHtml(html);
                images = InputFormatSolveUtil.solveImagePaths(html);
                tvTextNumber.setText(textNoHtml.length() + "字");
            }
        });
        findViewById(R.id.btn_edit_typeface).setOnClickListener(this);
        findViewById(R.id.btn_edit_point_list).setOnClickListener(this);
        findViewById(R.id.btn_edit_painting_brush).setOnClickListener(this);
        findViewById(R.id.btn_edit_change_skin).setOnClickListener(this);
        findViewById(R.id.btn_edit_share).setOnClickListener(this);
        findViewById(R.id.btn_edit_camera).setOnClickListener(this);
        findViewById(R.id.btn_bold).setOnClickListener(this);
        findViewById(R.id.btn_italic).setOnClickListener(this);
        findViewById(R.id.btn_underline).setOnClickListener(this);
        // Must be looked up before initSeekBar, which writes the starting size into it.
        tv_font_size = findViewById(R.id.tv_font_size);
        findViewById(R.id.btn_font_size_reduce).setOnClickListener(this);

        skb_font_size = findViewById(R.id.skb_font_size);
        initSeekBar();
        findViewById(R.id.btn_font_size_add).setOnClickListener(this);
        brc_color = findViewById(R.id.brc_color);
        initColorBRC();
        brcFontFamily = findViewById(R.id.brc_font_family);
        initFontFamilyBRC();
        brc_list = findViewById(R.id.brc_list);
        initListBRC();
        tabEditBackground = findViewById(R.id.tab_edit_background);
        vpEditBackground = findViewById(R.id.vp_edit_background);
        initBackgroundTab();

        //字体底部框控件
        View layout = findViewById(R.id.include_back_typeface);
        // The bold, italic and underline calls flip the current state, so each one runs only where
        // the two beans disagree. Size and color are set directly from the last saved bean.
        // initTypefaceEvent then toggles the sheet, which is expanded while this button is
        // visible, so the sheet closes.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(view ->  {
            //恢复最后一次选中的数据
            if(mEditBeanLast.isBold() != mEditBeanTemp.isBold())
                richEditor.setBold();
            if(mEditBeanLast.isItalic() != mEditBeanTemp.isItalic())
                richEditor.setItalic();
            if(mEditBeanLast.isUnderline() != mEditBeanTemp.isUnderline())
                richEditor.setUnderline();
            richEditor.setFontSize(mEditBeanLast.getFontSize());
            richEditor.setTextColor(mEditBeanLast.getFontColor());
            initTypefaceEvent();
        });
        // Copies the pending choices into the last saved bean, which becomes the new restore point
        // for a later cancel, then closes the sheet.
        layout.findViewById(R.id.btn_save).setOnClickListener(view -> {
            //保存当前选择数据
            mEditBeanLast.setBold(mEditBeanTemp.isBold());
            mEditBeanLast.setItalic(mEditBeanTemp.isItalic());
            mEditBeanLast.setUnderline(mEditBeanTemp.isUnderline());
            mEditBeanLast.setFontSize(mEditBeanTemp.getFontSize());
            mEditBeanLast.setFontColor(mEditBeanTemp.getFontColor());
            initTypefaceEvent();
        });
        ((TextView)layout.findViewById(R.id.tv)).setText("字体");

        //列表底部框控件
        layout = findViewById(R.id.include_back_list);
        // Both list buttons only close the sheet; initList also resets the saved background when
        // it hides the sheet.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            initList();
        });
        layout.findViewById(R.id.btn_save).setOnClickListener(view -> {
            initList();
        });
        ((TextView)layout.findViewById(R.id.tv)).setText("清单");

        //皮肤底部框控件
        layout = findViewById(R.id.include_back_background);
        // The background fragment's listener changes skin_id and the view as soon as a skin is
        // tapped. Cancel undoes that preview by restoring the background recorded in
        // mEditBeanLast, then closes the sheet.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            skin_id = mEditBeanLast.getInitBG();
            coordinatorLayoutBg.setBackgroundResource(skin_id);
            initBackground();
        });
        // skin_id already holds the picked skin, so save only makes the pending background the new
        // restore point.
        layout.findViewById(R.id.btn_save).setOnClickListener(view -> {
            mEditBeanLast.setInitBG(mEditBeanTemp.getInitBG());
            initBackground();
        });
        ((TextView)layout.findViewById(R.id.tv)).setText("皮肤背景");

        tvTextNumber = findViewById(R.id.tv_text_number);

        // All three sheets start hidden. onBackPressed and the keyboard listener read these three
        // fields, so they must be set before either can run.
        typefaceBehavior = BottomSheetBehavior.from(findViewById(R.id.view_typeface));
        typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        listBehavior = BottomSheetBehavior.from(findViewById(R.id.view_list));
        listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        initBackgroundBehavior = BottomSheetBehavior.from(findViewById(R.id.view_background));
        initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Fills the title, the HTML (the content after its first line), the background and the
     * character count, then applies the stored font. The first content line must parse as an
     * integer index into mFonts. For example, content "3\n<p>hi</p>" selects mFonts.get(3), moves
     * the adapter highlight from the old index to 3 and sets the title to that font.
     */
    private void initRichEditor(){
        if(note_last.title != null)
            edt_title.setText(note_last.title);
        if(note_last.content != null)
            richEditor.setHtml(InputFormatSolveUtil.getRemainingLines(note_last.content));
        coordinatorLayoutBg.setBackgroundResource(skin_id);
        if(note_last.text != null)
            tvTextNumber.setText(note_last.text.length() + "字");
        //region: 更新字体
        int position = Integer.parseInt(InputFormatSolveUtil.getFirstLine(note_last.content));
        if(richEditor != null){
            richEditor.setFontFamily(mFonts.get(position));
        }
        // Nothing else changes when the stored index equals the current one. At startup that is
        // index 0, whose title font initFontFamilyBRC has already applied.
        if(position != fontFamilyPosition){
            if(mEditFontFamilyBRCAdapter != null) {
                mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(position, EditFontFamilyBRCAdapter.SELECTED);
                mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(fontFamilyPosition, EditFontFamilyBRCAdapter.NORMAL);
                MarkDownUtil.setFontFamily(context, edt_title, mFonts.get(position));
                fontFamilyPosition = position;
            }
        }
        //endregion
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A note whose title is blank is left without saving when the user backs out. Otherwise
        // the save is started and the activity finishes right away.
        if(id == R.id.ibtn_back){
            if(!edt_title.getText().toString().trim().equals("")){
                saveNote();
            }
            finish();
        }else if(id == R.id.ibtn_revoke){
            richEditor.undo();
        }else if(id == R.id.ibtn_restore){
            richEditor.redo();
        }else if(id == R.id.tv_finish){
            if(edt_title.getText().toString().trim().equals("")){
                ToastUtil.shortToast(context, "标题不能为空！");
            } else {
                saveNote();
            }
        }else if (id == R.id.btn_edit_typeface) {
            keyBoardUtil.hideKeyboard(this);
            initTypefaceEvent();
        } else if (id == R.id.btn_edit_point_list) {
            keyBoardUtil.hideKeyboard(this);
            initList();
        } else if (id == R.id.btn_edit_painting_brush) {
            // The editor is focused before the drawing screen opens. Its result is inserted by the
            // callback registered in initIntentActivityResultLauncher.
            richEditor.focusEditor();
            keyBoardUtil.hideKeyboard(this);
            intentActivityResultLauncher.launch(new Intent(this, DrawViewActivity.class));
        } else if (id == R.id.btn_edit_camera) {
            keyBoardUtil.hideKeyboard(this);
            initCameraEvent();
        } else if (id == R.id.btn_edit_change_skin) {
            keyBoardUtil.hideKeyboard(this);
            initBackground();
        } else if (id == R.id.btn_edit_share) {
            keyBoardUtil.hideKeyboard(this);
            share();
        } else if (view.getId() == R.id.btn_bold) {
            // These toggles act on the editor directly and are not recorded in mEditBeanTemp or
            // mEditBeanLast.
            richEditor.setBold();
            ToastUtil.customTimeToast(context, "加粗", 500);
        } else if (view.getId() == R.id.btn_italic) {
            richEditor.setItalic();
            ToastUtil.customTimeToast(context, "斜体", 500);
        } else if (view.getId() == R.id.btn_underline) {
            richEditor.setUnderline();
            ToastUtil.customTimeToast(context, "下划线", 500);
        } else if (view.getId() == R.id.btn_font_size_reduce) {
            // Sizes run from 1 to 7, and reduce stops at 1. For example 5 becomes 4 and the label,
            // seekbar and editor all show 4. setProgress also fires onProgressChanged, which
            // repeats the same updates.
            if(font_size > 1){
                font_size--;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
                richEditor.setFontSize(font_size);
            }
        } else if (view.getId() == R.id.btn_font_size_add) {
            // Increase stops at 7, so a value of 7 is left as it is.
            if(font_size > 0 && font_size < 7){
                font_size++;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
                richEditor.setFontSize(font_size);
            }
        } else if (id == R.id.ibtn_edit_tab_add) {
            startActivity(new Intent(context, ClassifyActivity.class));
        }
    }
    private TextView tv_font_size;

    /**
     * 初始化可以设置字体大小的控件
     */
    private void initSeekBar(){
        // Any progress change, including setProgress calls made from code, copies the seekbar
        // value into font_size, the label and the editor.
        skb_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                font_size = seekBar.getProgress();
                tv_font_size.setText(String.valueOf(font_size));
                richEditor.setFontSize(font_size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Syncs the label and seekbar to the starting size of 5. Through the listener this also
        // applies 5 to the editor.
        tv_font_size.setText(String.valueOf(font_size));
        skb_font_size.setProgress(font_size);
    }


    /**
     * 展示字体底部框
     */
    private void initTypefaceEvent(){
        // Dragging is turned off, so the sheet opens and closes only through this toggle, the back
        // key or the keyboard listener. A call while it is expanded hides it; any other state
        // expands it.
        typefaceBehavior.setDraggable(false);
        if (typefaceBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            typefaceBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 初始化可以设置颜色的控件
     */
    private void initColorBRC(){
        // Holds 14 entries. Positions 0 to 12 apply their color at once. The last position, 13
        // (size minus 1), does not use its stored value; it opens ColorPickerDialog, and the color
        // picked there is applied instead.
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#FFFFFF"));
        colors.add(Color.parseColor("#2B2B2D"));
        colors.add(Color.parseColor("#474747"));
        colors.add(Color.parseColor("#A6A6A6"));
        colors.add(Color.parseColor("#FF6161"));
        colors.add(Color.parseColor("#FF9D39"));
        colors.add(Color.parseColor("#FFD561"));
        colors.add(Color.parseColor("#4FE228"));
        colors.add(Color.parseColor("#28E294"));
        colors.add(Color.parseColor("#28C0E2"));
        colors.add(Color.parseColor("#598DFF"));
        colors.add(Color.parseColor("#7228E2"));
        colors.add(Color.parseColor("#E22893"));
        colors.add(0xFFFFFFFF);
        ColorCheckBRCAdapter adapter = new ColorCheckBRCAdapter(R.layout.item_edit_typeface_brc_color, colors, ColorCheckBRCAdapter.EDIT_TYPEFACE);
        brc_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brc_color.setAdapter(adapter);
        brc_color.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(position != colors.size() - 1){
                    richEditor.setTextColor(colors.get(position));
                    richEditor.setTextColor(colors.get(position));
                }else{
                    ColorPickerDialog dialog = new ColorPickerDialog(EditActivity.this);
                    dialog.showDialog();
                    dialog.setOnColorSelectedListener(new ColorPickerDialog.onColorSelectedListener(){
                        @Override
                        public void onColorSelected(int color) {
                            richEditor.setTextColor(color);
                            richEditor.setTextColor(color);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化字体单选列表
     */
    private void initFontFamilyBRC(){
        // Holds 9 entries, with index 0 as the empty string. Saved notes store only the index, so
        // reordering or removing entries changes which font older notes load.
        mFonts = new ArrayList<>();
        mFonts.add("");
        mFonts.add("a_li_ma_ma_dao_li_ti.ttf");
        mFonts.add("a_li_ma_ma_dong_fang_da_kai.otf");
        mFonts.add("a_li_ma_ma_fang_yuan_ti_vf.ttf");
        mFonts.add("a_li_ma_ma_shu_hei_ti.otf");
        mFonts.add("ding_talk_jin_bu_ti.ttf");
        mFonts.add("smiley_sans_oblique_xieti.otf");
        mFonts.add("tsanger_yu_yang_t_w01.ttf");
        mFonts.add("zi_ti_bian_tao_ti.ttf");
        // The title starts with the font at fontFamilyPosition, which is 0 at this point.
        MarkDownUtil.setFontFamily(context, edt_title, mFonts.get(fontFamilyPosition));


        // The adapter receives the starting index so it can draw the first highlight.
        mEditFontFamilyBRCAdapter = new EditFontFamilyBRCAdapter(R.layout.item_edit_brc_font_family, mFonts, context, fontFamilyPosition);
        brcFontFamily.setAdapter(mEditFontFamilyBRCAdapter);
        brcFontFamily.setLayoutManager(new GridLayoutManager(context, 3));
        brcFontFamily.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Tapping the selected font does nothing. Any other index swaps the highlight,
                // applies the font to the editor and title, and sets isChange. isChange is needed
                // because saveNote compares only the HTML after the font line, so a font change
                // alone would not be detected.
                if(position != fontFamilyPosition){
                    richEditor.setFontFamily(mFonts.get(position));
                    mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(position, EditFontFamilyBRCAdapter.SELECTED);
                    mEditFontFamilyBRCAdapter.refreshNotifyItemChanged(fontFamilyPosition, EditFontFamilyBRCAdapter.NORMAL);

                    MarkDownUtil.setFontFamily(context, edt_title, mFonts.get(position));
                    fontFamilyPosition = position;
                    isChange = true;
                }
            }
        });
    }

    /**
     * Accepts only the five listed MIME strings. The chosen file is copied into filesDir/drawFiles
     * under the current millis plus an extension taken from the MIME type, so "image/png" with
     * millis 123 gives "123.png". The copy is then inserted at width 100 with the millis as its
     * name, so the note points at a file the app holds.
     */
    private void initCameraEvent() {
        richEditor.focusEditor();
        MyCameraBottomDialog dialog = new MyCameraBottomDialog(context);
        dialog.setOnPictureSelectedListener(new MyCameraBottomDialog.onPictureSelectedListener() {
            @Override
            public void onPictureSelected(LocalMedia localMedia) {
                String mimeType = localMedia.getMimeType();
                if(!mimeType.equals("image/jpeg") && !mimeType.equals("image/jpg") && !mimeType.equals("image/svg") && !mimeType.equals("image/png") && !mimeType.equals("image/webp")){
                    ToastUtil.customTimeToast(context, "图片类型不符，请重新选择", 500);
                } else{
                    File pickedFile;
                    // The compressed file is used when the picker compressed the image and
                    // returned a path; otherwise the real path is used.
                    if(localMedia.isCompressed() && localMedia.getCompressPath() != null) {
                        pickedFile = new File(localMedia.getCompressPath());
                        Log.i("TAGG", "是" + localMedia.getCompressPath());
                    }else{
                        pickedFile = new File(localMedia.getRealPath());
                        Log.i("TAGG", "非" + localMedia.getRealPath());
                    }


                    if(pickedFile.exists()){
                        // The folder is created on first use. The insert below still depends on
                        // the output stream opening in it.
                        File folder = new File(context.getFilesDir(), "drawFiles");
                        if (!folder.exists()){
                            Log.i("TAGG", folder.getPath() + "不存在");
                            boolean isSuccess = folder.mkdirs();
                            if (isSuccess) {
                                Log.i("TAGG", folder.getPath() + "创建成功！");
                            }
                        }
                        File file = new File(folder, System.currentTimeMillis() + mimeType.replace("image/", "."));
                        try (FileInputStream inputStream = new FileInputStream(pickedFile);
                             FileOutputStream outputStream = new FileOutputStream(file)) {
                            // Copies in 1 KB chunks until read returns -1. Try-with-resources
                            // closes both streams, even when the copy fails.
                            byte[] buffer = new byte[1024];
                            int byteRead;
                            while (-1 != (byteRead = inputStream.read(buffer))) {
                                outputStream.write(buffer, 0, byteRead);
                            }
                            outputStream.flush();
                            Log.i("TAGG", "复制成功，路径为:" + file.getPath() + "\n大小为:" + file.length() / 1024);

                            // Runs only after the whole copy succeeded. An IOException skips the
                            // insert and shows a toast.
                            richEditor.insertImage(file.getPath(), String.valueOf(System.currentTimeMillis()), 100);
                        } catch (IOException e) {
                            ToastUtil.customTimeToast(context, "出现异常错误，请尝试重新选择图片！", 1000);
                        }
                    } else {
                        ToastUtil.customTimeToast(context, "出现异常错误，请尝试重新选择图片！", 1000);
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 展示列表选择的底部框
     */
    private void initList(){
        // Hiding the sheet also resets mEditBeanLast's background to the current skin_id.
        listBehavior.setDraggable(false);
        if (listBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mEditBeanLast.setInitBG(skin_id);
        } else {
            listBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 初始化列表brc
     */
    private void initListBRC(){
        // Position 0 applies an unordered list and position 1 an ordered list. Higher positions
        // are passed to MarkDownUtil.setVipIconList. The highlight moves only when the tapped
        // position differs from listPosition, while the list style is applied on every tap.
        List<Integer> data = MarkDownUtil.getInventoryListData();
        EditListBRCAdapter adapter = new EditListBRCAdapter(R.layout.item_edit_brc_list, data, false);
        brc_list.setLayoutManager(new GridLayoutManager(context, 3));
        brc_list.setAdapter(adapter);
        brc_list.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                richEditor.focusEditor();
                if(position == 0){
                    richEditor.setULList();
                }else if(position == 1){
                    richEditor.setOLList();
                }else {
                    MarkDownUtil.setVipIconList(richEditor, position);
                }
                if(position != listPosition){
                    if(position == 0 || position == 1){
                        adapter.notifyItemChanged(listPosition, EditListBRCAdapter.NORMAL);
                        adapter.notifyItemChanged(position, EditListBRCAdapter.SELECT);
                        listPosition = position;
                    }else{
                        adapter.notifyItemChanged(listPosition, EditListBRCAdapter.NORMAL);
                        adapter.notifyItemChanged(position, EditListBRCAdapter.SELECT);
                        listPosition = position;
                    }
                }

            }
        });
    }

    /**
     * 初始化接收绘图Activity返回值的回调
     */
    private void initIntentActivityResultLauncher() {
        // Only result code 200 is treated as a drawing. It carries a "save" bundle whose "file"
        // path and "name" go into insertImage at width 100. Any other code, such as backing out of
        // the drawing screen, is only logged.
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode() == 200){
                    activityResultData = result.getData();
                    Bundle b = activityResultData.getBundleExtra("save");
                    Log.i("TAGG", "获取到" + b.getString("file"));
                    richEditor.insertImage(b.getString("file"), b.getString("name"), 100);
                } else {
                    Log.i("TAGG", "没获取到");
                }
            }
        });
    }

    /**
     * 展示背景选择的底部框
     */
    private void initBackground(){
        // Looks up the behavior from the view again on each call, then toggles between hidden and
        // expanded as the other sheets do.
        initBackgroundBehavior = BottomSheetBehavior.from(findViewById(R.id.view_background));
        initBackgroundBehavior.setDraggable(false);
        if (initBackgroundBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 初始化背景选择的tab
     */
    private void initBackgroundTab(){
        // The fragment order must match the titles array below, because the tab layout labels
        // pages by position.
        MyPageAdapter adapter = new MyPageAdapter(EditActivity.this);
        adapter.addFragment(getFrag(EditBGFragment.ALL));
        adapter.addFragment(getFrag(EditBGFragment.COLORFUL));
        adapter.addFragment(getFrag(EditBGFragment.CARTOON));
        adapter.addFragment(getFrag(EditBGFragment.FRESH));
        adapter.addFragment(getFrag(EditBGFragment.FESTIVAL));
        adapter.addFragment(getFrag(EditBGFragment.GRID));
        vpEditBackground.setAdapter(adapter);
        String[] titles = new String[] {"全部", "颜色", "卡通", "清新", "节日", "网格"};
        tabEditBackground.setViewPager(vpEditBackground, titles);
    }

    /**
     * 根据种类返回相应的背景选择Fragment
     * @param kind 背景的种类
     */
    private Fragment getFrag(int kind){
        // Each fragment gets its kind through the "kind" argument. A pick previews at once: it
        // updates the pending bean, the background view and skin_id, and sets isChange. The
        // bg_all_recover item maps to bg_null, so picking it clears the skin.
        Bundle bundle = new Bundle();
        bundle.putInt("kind", kind);
        EditBGFragment frag = new EditBGFragment();
        frag.setArguments(bundle);
        frag.setOnBgSelectedListener((bg_id) -> {
            if(bg_id == R.drawable.bg_all_recover) {
                mEditBeanTemp.setInitBG(R.drawable.bg_null);
                coordinatorLayoutBg.setBackgroundResource(R.drawable.bg_null);
                skin_id = R.drawable.bg_null;
                isChange = true;
            } else {
                mEditBeanTemp.setInitBG(bg_id);
                coordinatorLayoutBg.setBackgroundResource(bg_id);
                skin_id = bg_id;
                isChange = true;
            }
        });
        return frag;
    }

    /**
     * Builds one image from the title, the full editor content and the skin scaled to fit, then
     * opens the share dialog with it. The loader is dismissed on every exit, including the two
     * early aborts.
     */
    private void share(){
        showLoading();
        richEditor.clearFocusEditor();
        Paint paint = new Paint();

        edt_title.setDrawingCacheEnabled(true);
        edt_title.buildDrawingCache();
        Bitmap bTitle = edt_title.getDrawingCache();
        if(bTitle == null) {
            dismissLoading();
            return;
        }
        int hTitle = edt_title.getMeasuredHeight();

        // Measuring with UNSPECIFIED gives the editor its full content size instead of the
        // on-screen height, and that size sets the bitmap dimensions.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        richEditor.measure(widthMeasureSpec, heightMeasureSpec);

        richEditor.setDrawingCacheEnabled(true);
        richEditor.buildDrawingCache();
        int hContent = richEditor.getMeasuredHeight();
        int wContent = richEditor.getMeasuredWidth();

        Bitmap bContent = Bitmap.createBitmap(wContent, hContent, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bContent);
        canvas.drawBitmap(bContent, 0, 0, paint);

        // 分段滚动绘制，得到完整内容截图
        int currentScrollY = richEditor.getScrollY();
        for (int y = 0; y < hContent; y += richEditor.getHeight()) {
            richEditor.scrollTo(0, y);
            richEditor.draw(canvas);
            if (hContent - (y + richEditor.getHeight()) < richEditor.getHeight()) {
                richEditor.scrollTo(0, hContent - richEditor.getHeight());
                richEditor.draw(canvas);
                break;
            }
        }
        richEditor.scrollTo(0, currentScrollY);

        // The skin resource must decode as a bitmap; if it does not, share stops with a toast.
        Bitmap bBG = BitmapFactory.decodeResource(getResources(), skin_id);
        if(bBG == null) {
            ToastUtil.shortToast(context, "null");
            dismissLoading();
            return;
        }
        Matrix matrix = new Matrix();
        // The background is stretched to exactly width by (title plus content) height. A 1080×1920
        // skin under 1000-wide content with a 200 title and 2500 content gets scaleX 1000/1080 ≈
        // 0.926 and scaleY 2700/1920 ≈ 1.406.
        float scaleX = (float) wContent / bBG.getWidth();
        float scaleY = (float) (hTitle + hContent) / bBG.getHeight();
        matrix.postScale(scaleX, scaleY);
        bBG = Bitmap.createBitmap(bBG, 0, 0, bBG.getWidth(), bBG.getHeight(), matrix, true);

        int realWidth = wContent;
        int realHeight = hContent + hTitle;

        Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(bitmap);
        canvas2.drawBitmap(bitmap, 0, 0, paint);
        // Layers from bottom to top: the background, the title at the top, then the content offset
        // down by the title height.
        canvas2.drawBitmap(bBG, 0, 0, paint);
        canvas2.drawBitmap(bTitle, 0, 0, paint);
        canvas2.drawBitmap(bContent, 0, hTitle, paint);
        dismissLoading();
        EditShareBottomDialog dialog = new EditShareBottomDialog(context, bitmap);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Each press closes at most one expanded sheet, checked in the order typeface, list,
     * background. Only when none is open does it save a note with a non-blank title and finish, as
     * the back button does.
     */
    @Override
    public void onBackPressed() {
        if (typefaceBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            typefaceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        if (listBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            listBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        if (initBackgroundBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            initBackgroundBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        if(!edt_title.getText().toString().trim().equals("")){
            saveNote();
        }
        finish();
    }

    /**
     * Every branch ends in saveNow, so the local save happens whether or not the upload works.
     * With no network it saves and shows a toast; with an empty token or a missing file it saves
     * without a message. A successful upload sends one "file" part and stores the returned string
     * in uploadPics before saving.
     */
    private void saveOneImageInternetRequest(String fileName){
        if(!NetworkCheckUtil.isNetUsable(context)) {
            saveNow();
            ToastUtil.customTimeToast(context, "无网络连接，未同步！", 500);
            return;
        }
        String token = getToken();
        if(token.equals(""))
            saveNow();
        else {
            File file = new File(fileName);
            if (!file.exists()) {
                Log.i("TAGG", fileName + "图片不存在");
                saveNow();
            } else {
                Log.i("TAGG", "单张图片上传网络请求");
                MultipartBody requestBody = new MultipartBody.Builder()
                        .addFormDataPart("file",
                                file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"),
                                        file))
                        .build();
                NetworkManager.getInstance().initRetrofitRxJava().create(FileService.class)
                        .uploadOnePicture(token, requestBody)
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<String>>() {
                            @Override
                            public void onSuccess(Result<String> result) {
                                Log.e("TAGG", result.getCode() + result.getMessage());
                                if (result.getData() != null) {
                                    Log.i("TAGG", result.getData());
                                    note_last.uploadPics = result.getData();
                                }
                                saveNow();
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                Log.e("TAGG", "error:" + throwable.toString());
                                ToastUtil.shortToast(context, "同步出错！");
                                saveNow();
                            }
                        }));
            }
        }
    }
    /**
     * Adds one "files" part for each path that exists. A missing path is skipped and shown in a
     * toast, and if no path exists it saves without uploading. On success the returned URLs are
     * joined with a newline after each one, so ["a","b"] becomes "a\nb\n". Splitting on "\n" later
     * gives 2 items, because Java's split drops trailing empty strings.
     */
    private void saveImagesInternetRequest(List<String> fileNames){
        if(!NetworkCheckUtil.isNetUsable(context)) {
            saveNow();
            ToastUtil.customTimeToast(context, "无网络连接，未同步！", 500);
            return;
        }
        String token = getToken();
        if(token.equals("")){
            saveNow();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            boolean isAllNotExist = true;
            for (String fileName : fileNames) {
                File file = new File(fileName);
                if (!file.exists()) {
                    Log.i("TAGG", fileName + "图片不存在");
                    ToastUtil.shortToast(context, fileName);
                } else {
                    isAllNotExist = false;

                    builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }

            if(!isAllNotExist) {
                Log.i("TAGG", "多张图片上传网络请求");

                NetworkManager.getInstance().initRetrofitRxJava().create(FileService.class).uploadPictures(token, builder.build()).compose(NetworkManager.applySchedulers(new BaseObserver<Result<List<String>>>() {
                    @Override
                    public void onSuccess(Result<List<String>> result) {
                        Log.e("TAGG", result.getCode() + result.getMessage());
                        if (result.getData() != null) {
                            Log.i("TAGG", result.getData().toString());
                            StringBuilder internetPaths = new StringBuilder();
                            for (String internetPath : result.getData()) {
                                internetPaths.append(internetPath).append("\n");
                            }
                            note_last.uploadPics = internetPaths.toString();
                        }
                        saveNow();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        Log.e("TAGG", "error:" + throwable);
                        ToastUtil.shortToast(context, "同步出错！");
                        saveNow();
                    }
                }));
            } else {
                saveNow();
            }
        }
    }

    /**
     * Shows the loader, then decides whether anything changed. The title or the HTML (with the
     * font line stripped) differing from the loaded note counts, and so does any isChange already
     * set by typing, a font change or a skin pick. With no change it only dismisses the loader.
     * Otherwise it fills note_last and chooses the upload path from the image count: 2 or more go
     * through the multi-file upload, 1 through the single upload and 0 straight to saveNow.
     */
    private void saveNote(){
        showLoading(false);
        String titleNow = edt_title.getText().toString().trim();
        String contentNow = richEditor.getHtml();
        if(contentNow == null)
            contentNow = "";
        else if(titleNow == null)
            titleNow = "";

        if(note_last.content == null)
            note_last.content = "";
        else if(note_last.title == null)
            note_last.title = "";
        if(!Objects.equals(note_last.title, titleNow) || !Objects.equals(InputFormatSolveUtil.getRemainingLines(note_last.content), contentNow))
            isChange = true;
        if(isChange){
            // New notes get their tab, top flag, delete flag, block flag and a creation time. In
            // calendar mode the creation time is then replaced by the date passed in the extras.
            if(option == HOMEPAGE_ADD || option == CALENDAR_ADD){
                note_last.categoryId = tab_selected;
                note_last.isTop = 0;
                note_last.isDelete = 0;
                note_last.createdTime = EasyDate.getDateTime();
                note_last.isBlock = isBlock;
            }
            if(option == CALENDAR_ADD){
                note_last.createdTime = createTime;
            }
            note_last.title = edt_title.getText().toString().trim();
            // Stores the font index ahead of the HTML, so fontFamilyPosition 2 and "<p>x</p>" give
            // "2\n<p>x</p>". initRichEditor and getRemainingLines depend on this layout.
            note_last.content = fontFamilyPosition + "\n" + contentNow;
            note_last.text = InputFormatSolveUtil.solveHtml(contentNow);
            note_last.skinId = skin_id;
            mEditBeanLast.setInitBG(skin_id);
            note_last.updatedTime = EasyDate.getDateTime();

            // Every local path is kept, each followed by a newline, while pic1 to pic3 hold only
            // the first three paths or null.
            StringBuilder tempLocalPaths = new StringBuilder();
            for (int i = 0; i < images.size(); i++) {
                tempLocalPaths.append(images.get(i)).append("\n");
            }
            note_last.unUploadPics = tempLocalPaths.toString();
            if(images.size() >= 3){
                note_last.pic1 = images.get(0);
                note_last.pic2 = images.get(1);
                note_last.pic3 = images.get(2);
                saveImagesInternetRequest(images);//存笔记时也存了图片上传结果
            } else if(images.size() == 2){
                note_last.pic1 = images.get(0);
                note_last.pic2 = images.get(1);
                note_last.pic3 = null;
                saveImagesInternetRequest(images);
            } else if(images.size() == 1) {
                note_last.pic1 = images.get(0);
                note_last.pic2 = null;
                note_last.pic3 = null;
                saveOneImageInternetRequest(note_last.pic1);
            } else {
                note_last.pic1 = null;
                note_last.pic2 = null;
                note_last.pic3 = null;
                saveNow();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * Inserts only in an add mode while the id is still 0. After the first insert the id is set,
     * so later saves in the same session update the row. The insert chain runs the note insert and
     * two tab count updates, then reads back the last inserted note to learn its id and stored
     * content.
     */
    private void saveNow(){
        if ((option == HOMEPAGE_ADD || option == CALENDAR_ADD) && note_last.id == 0) {
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().insert(note_last)
                            .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1())
                            .andThen(mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1())
                            .andThen(mMyDatabase.NoteDao().getLastInsertNote())
                    , new Consumer<Note>() {
                @Override
                public void accept(Note note) throws Exception {
                    note_last.id = note.id;
                    note_last.content = note.content;
                    ToastUtil.customTimeToast(context, "保存成功！", 1000);
                    isChange = false;
                    mNoteChangeManager.addNote(note_last);

                    // When the note's tab is not 1, the change manager is told a second time with
                    // categoryId set to 1. The field is then set back to tab_selected.
                    if(note_last.categoryId != 1) {
                        note_last.categoryId = 1;
                        mNoteChangeManager.addNote(note_last);
                        note_last.categoryId = 0;
                    }
                    note_last.categoryId = tab_selected;
                    // Server sync starts only after the local write has finished, using the
                    // category id stored on the inserted row.
                    getInternetCategoryId(note.categoryId);
                    dismissLoading();
                }
            });
        } else {
            CustomDisposable.addDisposable(mMyDatabase.NoteDao().update(note_last)
                    , new Action() {
                        @Override
                        public void run() throws Exception {
                            ToastUtil.customTimeToast(context, "保存成功！", 1000);
                            isChange = false;
                            mNoteChangeManager.changeNote(note_last);

                            getInternetCategoryId(note_last.categoryId);
                            dismissLoading();
                        }
                    }
            );

        }
    }

    /**
     * Maps the local category id to that tab's saveId and passes it on as the category for the
     * server request.
     */
    private void getInternetCategoryId(int categoryId){
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getClassifyById(categoryId), new Consumer<TabClassify>() {
            @Override
            public void accept(TabClassify tabClassify) throws Exception {
                saveNoteInternetRequest(tabClassify.saveId);
            }
        });
    }

    /**
     * With no network it only shows a toast, since the local save is already done. An empty token
     * sends nothing. Local image paths in the content are swapped for uploaded URLs only when the
     * counts match: 3 local images with 2 returned URLs keep the local content unchanged.
     */
    private void saveNoteInternetRequest(Integer categoryId){
        if (!NetworkCheckUtil.isNetUsable(context)) {
            ToastUtil.customTimeToast(context, "无网络连接，未同步！", 500);
        }else {
            String token = getToken();
            if(!token.equals("")){
                Log.i("TAGG", "保存笔记请求");

                String content = note_last.content;
                if(note_last.uploadPics != null) {
                    List<String> internetPaths = Arrays.asList(note_last.uploadPics.split("\n"));
                    if (internetPaths.size() == images.size()) {
                        content = InputFormatSolveUtil.solveContentLocalPathsToInternetPaths(note_last.content, internetPaths);
                        Log.i("TAGG", content);
                    }
                }



                // The local note id is sent as a string. A successful response's Integer is then
                // stored as contentId by the method below.
                AddOneNoteBean addOneNoteBean = new AddOneNoteBean(categoryId, note_last.isTop, note_last.isDelete, note_last.title, content, String.valueOf(note_last.id), note_last.text, note_last.skinId, note_last.createdTime, note_last.updatedTime);
                NetworkManager.getInstance().initRetrofitRxJava()
                        .create(NoteService.class)
                        .saveOneNote(token, addOneNoteBean)
                        .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Integer>>() {
                                    @Override
                                    public void onSuccess(Result<Integer> result) {
                                        Log.e("TAGG", result.getCode() + " " + result.getMessage());
                                        if(result.getData() != null){
                                            Log.e("TAGG", result.getData() + "");
                                            updateNoteAfterSaveInternetRequest(result.getData());
                                        }
                                    }

                                    @Override
                                    public void onFailed(Throwable throwable) {
                                        Log.e("TAGG", "error:" + throwable.toString());
                                    }
                                })
                        );
            }
        }
    }

    /**
     * Sets the server's content id on note_last and writes the whole note again, so the id
     * persists with the local row.
     */
    private void updateNoteAfterSaveInternetRequest(Integer contentId){
        note_last.contentId = contentId;
        CustomDisposable.addDisposable(mMyDatabase.NoteDao().update(note_last), new Action() {
            @Override
            public void run() throws Exception {
                CustomDisposable.clear();
            }
        });
    }

}
