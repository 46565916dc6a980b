/*
 * Robolectric tests drive EditActivity through its views and check both what the Room database
 * ends up holding and the JavaScript the rich editor was last asked to run. Each test calls
 * installed() first, then reaches the editor either from MainActivity's add button or directly
 * through open(), which builds the launch intent and fires onPageFinished by hand so the editor
 * page counts as loaded before any HTML is set or button pressed. Helpers such as js, background
 * and font read state back through Robolectric shadows. The sheet helper idles the main looper for
 * one second before reading a bottom sheet's state, so open and close animations have ended.
 */
package com.sydalia.xygmz;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sydalia.xygmz.Class.MyRichEditor;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.ui.activity.ClassifyActivity;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.fragment.HomepageShowNoteFragment;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The note editor: saving, reopening, undo/redo, the typeface, list and skin sheets, the category button. */
public class EditorTest extends AppTest {

    /**
     * Adding from the work tab's page: an empty title is rejected with a toast and nothing is
     * stored. Once a title and HTML body are set, the saved row carries the tab's category,
     * content made of a font index, a newline and the HTML, plain text with the tags stripped, and
     * equal created and updated stamps in yyyy-MM-dd HH:mm:ss form.
     */
    @Test
    public void newNoteIsSavedIntoItsTabAndAll() {
        installed();
        int work = addCategory("工作", 1, 0);
        MainActivity main = start(MainActivity.class, null);
        // Tapping tab position 1 and settling creates the work category's page, so page(main,
        // work) can find its add button.
        clickItem(main.findViewById(R.id.tab_home_page), 1);
        settle();
        page(main, work).getView().findViewById(R.id.btn_add).performClick();
        EditActivity edit = next(main, EditActivity.class);

        edit.findViewById(R.id.tv_finish).performClick();
        assertEquals("标题不能为空！", toast());
        // Settling after the rejected save lets any queued write run before the table is checked
        // for emptiness.
        settle();
        assertTrue(notes().isEmpty());

        title(edit, "周报");
        editor(edit).setHtml("<b>本周</b>完成");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "保存成功！".equals(toast()));
        Note note = notes().get(0);
        assertEquals(work, note.categoryId);
        assertEquals(0, note.isBlock);
        assertEquals("周报", note.title);
        // With no font chosen the index before the newline is 0; the typeface test shows choosing
        // font 5 gives a "5\n" prefix.
        assertEquals("0\n<b>本周</b>完成", note.content);
        assertEquals("本周完成", note.text);
        assertTrue(note.createdTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(note.createdTime, note.updatedTime);
        // The category's number counts its notes, so one save raises it to 1, and the note is
        // listed both on its own page and on the page whose id argument is 1.
        assertEquals(1, category(work).number);
        assertEquals(List.of("周报"), titles(page(main, work)));
        assertEquals(List.of("周报"), titles(page(main, 1)));
    }

    /**
     * Back with a non-empty title stores the note instead of dropping it, and the activity
     * finishes.
     */
    @Test
    public void backWithATitleSaves() {
        installed();
        EditActivity edit = open(0, 0);
        title(edit, "草稿");
        edit.findViewById(R.id.ibtn_back).performClick();
        waitFor(() -> notes().size() == 1);
        assertTrue(edit.isFinishing());
        assertEquals("草稿", notes().get(0).title);
    }

    /**
     * Reopening with option 1 and a noteId loads the row: the HTML after the first newline goes
     * into the editor, the index 3 before it sets the title typeface to the a_li_ma_ma font file,
     * and skinId becomes the background. Saving then updates the same id instead of inserting, and
     * leaves content and skin as they were.
     */
    @Test
    public void savedNoteReopensAndUpdatesTheSameRow() {
        installed();
        Note old = addNote(1, "旧", "旧内容", 0, 0, "2024-01-01 10:00:00");
        old.content = "3\n<i>旧内容</i>";
        old.skinId = R.drawable.bg_cartoon_2;
        // The update Completable runs on the io scheduler and is awaited, so the changed content
        // and skin are stored before the editor opens.
        db().NoteDao().update(old).subscribeOn(Schedulers.io()).blockingAwait();

        EditActivity edit = open(1, old.id);
        // The note loads asynchronously, so the test polls until the title is filled before
        // reading the other fields.
        waitFor(() -> "旧".equals(title(edit).getText().toString()));
        assertEquals("<i>旧内容</i>", editor(edit).getHtml());
        assertEquals(R.drawable.bg_cartoon_2, background(edit));
        assertEquals("fonts/a_li_ma_ma_fang_yuan_ti_vf.ttf", font(title(edit)));

        title(edit, "新");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "保存成功！".equals(toast()));
        assertEquals(1, notes().size());
        Note note = notes().get(0);
        assertEquals(old.id, note.id);
        assertEquals("新", note.title);
        assertEquals("3\n<i>旧内容</i>", note.content);
        assertEquals(R.drawable.bg_cartoon_2, note.skinId);
    }

    /**
     * A calendar add with an earlier create_time stores that time as createdTime. A second save in
     * the same editor updates that new row, whose id is one past today's, and does not insert a
     * third row; today's note is left unchanged.
     */
    @Test
    public void calendarNoteWithAnEarlierDateKeepsItsOwnRow() {
        installed();
        Note today = addNote(1, "今天", "x", 0, 0, "2030-01-01 09:00:00");
        Intent intent = new Intent(app, EditActivity.class).putExtra("option", EditActivity.CALENDAR_ADD)
                .putExtra("tab_selected", 1).putExtra("create_time", "2020-05-01 08:00:00");
        EditActivity edit = start(EditActivity.class, intent);
        title(edit, "往日");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "保存成功！".equals(toast()));
        title(edit, "往日改");
        edit.findViewById(R.id.tv_finish).performClick();
        // The toast still shows the success text from the first save, so waiting on it would prove
        // nothing; settle lets the second save finish instead.
        settle();

        List<String> titles = new ArrayList<>();
        // Each row is flattened to id, title and created time, so one equality checks both rows
        // and their order.
        for (Note n : notes()) titles.add(n.id + n.title + n.createdTime);
        assertEquals(List.of(today.id + "今天2030-01-01 09:00:00", (today.id + 1) + "往日改2020-05-01 08:00:00"), titles);
    }

    /**
     * Each button is checked against the last JavaScript URL the WebView shadow recorded, so only
     * the most recent command is visible at each step.
     */
    @Test
    public void undoAndRedoReachTheEditor() {
        installed();
        EditActivity edit = open(0, 0);
        edit.findViewById(R.id.ibtn_revoke).performClick();
        assertEquals("javascript:RE.undo();", js(edit));
        edit.findViewById(R.id.ibtn_restore).performClick();
        assertEquals("javascript:RE.redo();", js(edit));
    }

    @Test
    public void typefaceSheetFormatsAndKeepsTheFont() {
        installed();
        EditActivity edit = open(0, 0);
        edit.findViewById(R.id.btn_edit_typeface).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(edit, R.id.view_typeface));

        edit.findViewById(R.id.btn_bold).performClick();
        assertTrue(js(edit).contains("RE.setBold()"));
        edit.findViewById(R.id.btn_italic).performClick();
        assertTrue(js(edit).contains("RE.setItalic()"));
        edit.findViewById(R.id.btn_underline).performClick();
        assertTrue(js(edit).contains("RE.setUnderline()"));
        assertEquals("下划线", toast());

        TextView size = edit.findViewById(R.id.tv_font_size);
        ((SeekBar) edit.findViewById(R.id.skb_font_size)).setProgress(7);
        assertEquals("7", size.getText().toString());
        edit.findViewById(R.id.btn_font_size_add).performClick();
        assertEquals("7", size.getText().toString());
        edit.findViewById(R.id.btn_font_size_reduce).performClick();
        assertEquals("6", size.getText().toString());
        assertTrue(js(edit).contains("RE.setFontSize('6')"));

        RecyclerView colors = edit.findViewById(R.id.brc_color);
        // Color item 4 applies #FF6161 directly, while item 13 opens a picker dialog and applies
        // nothing until a swatch is clicked.
        clickItem(colors, 4);
        assertTrue(js(edit).contains("RE.setTextColor('#FF6161')"));
        clickItem(colors, 13);
        View swatch = ((ViewGroup) latestDialog().findViewById(R.id.color_picker)).getChildAt(0);
        swatch.performClick();
        // The swatch color's alpha byte is masked off and the rest formatted as six upper-case hex
        // digits, for example 0xFF12AB34 becomes #12AB34, the form the editor command must carry.
        int picked = ((ColorDrawable) swatch.getBackground()).getColor();
        assertTrue(js(edit).contains(String.format("RE.setTextColor('#%06X')", picked & 0xFFFFFF)));

        // Font item 5 reaches the editor through JavaScript and also becomes the title's typeface;
        // a second press of the typeface button hides the sheet.
        clickItem(edit.findViewById(R.id.brc_font_family), 5);
        assertTrue(js(edit).contains("ding_talk_jin_bu_ti.ttf"));
        assertEquals("fonts/ding_talk_jin_bu_ti.ttf", font(title(edit)));
        edit.findViewById(R.id.btn_edit_typeface).performClick();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(edit, R.id.view_typeface));

        title(edit, "字体");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> notes().size() == 1);
        // The chosen font index, 5, is saved as the prefix of content.
        assertTrue(notes().get(0).content.startsWith("5\n"));
    }

    /**
     * Items 0 and 1 run the editor's own bullet and number commands. From item 2 on, each item
     * inserts ready-made <ul> HTML that names an edit_list_ image, blessing for item 2 and
     * tea_with_milk for item 16.
     */
    @Test
    public void listSheetInsertsEachKindOfList() {
        installed();
        EditActivity edit = open(0, 0);
        edit.findViewById(R.id.btn_edit_point_list).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(edit, R.id.view_list));
        RecyclerView lists = edit.findViewById(R.id.brc_list);
        clickItem(lists, 0);
        assertEquals("javascript:RE.setBullets();", js(edit));
        clickItem(lists, 1);
        assertEquals("javascript:RE.setNumbers();", js(edit));
        clickItem(lists, 2);
        // The message argument prints the recorded JavaScript if the prefix check fails.
        assertTrue(js(edit), js(edit).startsWith("javascript:RE.insertHTML('<ul"));
        assertTrue(js(edit).contains("edit_list_blessing"));
        clickItem(lists, 16);
        assertTrue(js(edit).contains("edit_list_tea_with_milk"));
    }

    /**
     * Picking a skin previews it at once. Cancel restores the last saved skin and hides the sheet,
     * and save keeps the pick for the next finish. Closing the sheet with its own toggle button
     * keeps the preview, which finishing then stores. Cancel still restores the saved skin after
     * the list sheet has been opened and shut.
     */
    @Test
    public void skinIsChosenSavedAndCancelRestoresTheSavedOne() {
        installed();
        Note old = addNote(1, "皮肤", "x", 0, 0, "2024-01-01 10:00:00");
        old.skinId = R.drawable.bg_fresh_3;
        db().NoteDao().update(old).subscribeOn(Schedulers.io()).blockingAwait();
        EditActivity edit = open(1, old.id);
        waitFor(() -> background(edit) == R.drawable.bg_fresh_3);

        edit.findViewById(R.id.btn_edit_change_skin).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(edit, R.id.view_background));
        // The tab layout's first child holds the six tab views; clicking the third moves the pager
        // to page 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.tab_edit_background)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        ViewPager2 pages = edit.findViewById(R.id.vp_edit_background);
        assertEquals(2, pages.getCurrentItem());
        settle();
        // On page 2, item 1 is bg_cartoon_2 and item 4 is bg_cartoon_5, as the background asserts
        // show.
        clickItem(skinGrid(edit, 2), 1);
        assertEquals(R.drawable.bg_cartoon_2, background(edit));
        includeButton(edit, R.id.include_back_background, R.id.btn_cancel).performClick();
        assertEquals(R.drawable.bg_fresh_3, background(edit));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(edit, R.id.view_background));
        edit.findViewById(R.id.tv_finish).performClick();
        settle();
        // Cancel left the saved skin in place, so finishing stores bg_fresh_3 again.
        assertEquals(R.drawable.bg_fresh_3, notes().get(0).skinId);

        edit.findViewById(R.id.btn_edit_change_skin).performClick();
        clickItem(skinGrid(edit, 2), 4);
        includeButton(edit, R.id.include_back_background, R.id.btn_save).performClick();
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> notes().get(0).skinId == R.drawable.bg_cartoon_5);
        assertEquals(R.drawable.bg_cartoon_5, background(edit));

        edit.findViewById(R.id.btn_edit_change_skin).performClick();
        clickItem(skinGrid(edit, 2), 1);
        edit.findViewById(R.id.btn_edit_change_skin).performClick();
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> notes().get(0).skinId == R.drawable.bg_cartoon_2);
        edit.findViewById(R.id.btn_edit_change_skin).performClick();
        clickItem(skinGrid(edit, 2), 4);
        includeButton(edit, R.id.include_back_background, R.id.btn_cancel).performClick();
        assertEquals(R.drawable.bg_cartoon_2, background(edit));

        edit.findViewById(R.id.btn_edit_point_list).performClick();
        // Called only for its one-second idle, so the list sheet has finished opening before it is
        // toggled shut.
        sheet(edit, R.id.view_list);
        edit.findViewById(R.id.btn_edit_point_list).performClick();
        edit.findViewById(R.id.btn_edit_change_skin).performClick();
        clickItem(skinGrid(edit, 2), 4);
        includeButton(edit, R.id.include_back_background, R.id.btn_cancel).performClick();
        assertEquals(R.drawable.bg_cartoon_2, background(edit));
    }

    /**
     * Three bodies are tried in turn, each in a new note: one missing picture, two missing
     * pictures, and one existing three-byte file. Each time the save must still store the new
     * title, and the latest dialog must close before the next round.
     */
    @Test
    public void noteWithPicturesIsSavedWhenTheyAreMissingOrTheUploadGivesNothing() throws Exception {
        installed();
        // Stores a token and profile details through sp() before any note is opened.
        sp().saveTokenAndPersonMessage("signed-in-elsewhere", "我", "", "openid-x");
        File pic = new File(app.getFilesDir(), "pic.png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        String gone = "<img src=\"" + app.getFilesDir() + "/gone";
        // gone is the start of an img tag; each body adds a file name under the files directory,
        // and no file is ever written there.
        for (String body : new String[]{gone + "1.png\">", gone + "1.png\">" + gone + "2.png\">", "<img src=\"" + pic + "\">"}) {
            Note old = addNote(1, "旧", "x", 0, 0, "2024-01-01 10:00:00");
            old.content = "0\n" + body;
            db().NoteDao().update(old).subscribeOn(Schedulers.io()).blockingAwait();
            EditActivity edit = open(1, old.id);
            waitFor(() -> "旧".equals(title(edit).getText().toString()));
            title(edit, "新");
            edit.findViewById(R.id.tv_finish).performClick();
            // The row is read by its own id because earlier rounds leave other notes in the table.
            waitFor(() -> "新".equals(db().NoteDao().getNoteById(old.id).subscribeOn(Schedulers.io()).blockingFirst().title));
            waitFor(() -> !latestDialog().isShowing());
        }
    }

    /**
     * The editor's add-category button must start ClassifyActivity.
     */
    @Test
    public void categoryButtonOpensClassify() {
        installed();
        EditActivity edit = open(0, 0);
        edit.findViewById(R.id.ibtn_edit_tab_add).performClick();
        next(edit, ClassifyActivity.class);
    }

    /**
     * Option 0 opens a new note and option 1 an existing one. A noteId of 0 means no note, so the
     * extra is left out. tab_selected is always 1. The WebView under Robolectric never finishes
     * loading by itself, so onPageFinished is called with the last loaded URL.
     */
    private EditActivity open(int option, int noteId) {
        Intent intent = new Intent(app, EditActivity.class).putExtra("option", option).putExtra("tab_selected", 1);
        if (noteId != 0) intent.putExtra("noteId", noteId);
        EditActivity edit = start(EditActivity.class, intent);
        MyRichEditor editor = editor(edit);
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        return edit;
    }

    private static MyRichEditor editor(EditActivity edit) {
        return edit.findViewById(R.id.rich_editor);
    }

    /**
     * Only the last evaluated script is kept, so a test that presses two buttons sees only the
     * second command.
     */
    private static String js(EditActivity edit) {
        return shadowOf(editor(edit)).getLastEvaluatedJavascript();
    }

    private static EditText title(EditActivity edit) {
        return edit.findViewById(R.id.edt_title);
    }

    private static void title(EditActivity edit, String text) {
        title(edit).setText(text);
    }

    /**
     * Reads the family name that the Robolectric typeface shadow recorded, which for asset fonts
     * is the asset path, such as fonts/ding_talk_jin_bu_ti.ttf.
     */
    private static String font(TextView view) {
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    /**
     * Returns the resource id the background drawable was created from, so skins compare as
     * R.drawable ids.
     */
    private static int background(EditActivity edit) {
        return shadowOf(edit.findViewById(R.id.coordinator_layout_bg).getBackground()).getCreatedFromResId();
    }

    private static int sheet(EditActivity edit, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return BottomSheetBehavior.from(edit.findViewById(id)).getState();
    }

    private static View includeButton(EditActivity edit, int include, int id) {
        return edit.findViewById(include).findViewById(id);
    }

    /**
     * The first attached fragment whose kind argument equals page and that has a view wins.
     * Fragments without arguments are skipped, and the test fails if none matches.
     */
    private RecyclerView skinGrid(EditActivity edit, int page) {
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("kind", -1) == page && f.getView() != null) {
                return f.getView().findViewById(R.id.brc_bg);
            }
        }
        throw new AssertionError("no skin page " + page);
    }

    /**
     * The list is scrolled and then measured and laid out by hand at its current size, so the
     * target row is bound. Without that pass, findViewHolderForAdapterPosition gives null and the
     * click throws.
     */
    private void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Matches the fragment's id argument against the category id; the test fails if that page has
     * not been created yet.
     */
    private HomepageShowNoteFragment page(MainActivity main, int categoryId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomepageShowNoteFragment && f.getArguments().getInt("id") == categoryId) {
                return (HomepageShowNoteFragment) f;
            }
        }
        throw new AssertionError("no page for " + categoryId);
    }

    /**
     * Titles are taken from the unpinned adapter's data, so rows not yet laid out still count.
     */
    @SuppressWarnings("unchecked")
    private static List<String> titles(HomepageShowNoteFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.brc_untopping);
        List<String> titles = new ArrayList<>();
        for (Note n : ((BaseRecyclerAdapter<Note>) list.getAdapter()).getData()) titles.add(n.title);
        return titles;
    }

    /**
     * Takes the first emission of the DAO stream, run on the io scheduler.
     */
    private TabClassify category(int id) {
        return db().TabClassifyDao().getClassifyById(id).subscribeOn(Schedulers.io()).blockingFirst();
    }
}
