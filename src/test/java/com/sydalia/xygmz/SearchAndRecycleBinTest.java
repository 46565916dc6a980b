/*
 * Checks that search lists only notes that are not deleted and whose title or text contains the
 * typed words, with % and _ matched literally. It also checks that the recycle bin lists deleted
 * notes, opens them, restores them and deletes them for good. Locked notes are made by writing the
 * isBlock flag back through Room, and opening one must wait for the password dialog. assertOpened
 * reads the started EditActivity intent: search opens notes with option 2 and the bin with option
 * 5.
 */
package com.sydalia.xygmz;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.activity.RecycleBinActivity;
import com.sydalia.xygmz.ui.activity.SearchActivity;

import org.junit.Test;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

import static com.sydalia.xygmz.HomePageTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home page; the recycle bin from the Me page. */
public class SearchAndRecycleBinTest extends AppTest {

    /**
     * Adds the note, then sets isBlock to 1 and writes it back on the io scheduler. blockingAwait
     * holds the test until Room has stored the flag, before any page reads it.
     */
    private Note lockedNote(int categoryId, String title, int isDelete, String time) {
        Note note = addNote(categoryId, title, "秘密", 0, isDelete, time);
        note.isBlock = 1;
        db().NoteDao().update(note).subscribeOn(Schedulers.io()).blockingAwait();
        return note;
    }

    private SearchActivity openSearch() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_home_page_top_search).performClick();
        return next(main, SearchActivity.class);
    }

    /**
     * Sets the search text, then settles so the result list has updated before the caller counts
     * rows.
     */
    private void type(SearchActivity search, String words) {
        ((EditText) search.findViewById(R.id.edt_title)).setText(words);
        settle();
    }

    /**
     * Switches to the me tab first, because the recycle bin row lives on that page.
     */
    private RecycleBinActivity openBin(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bnav)).setSelectedItemId(R.id.item_me);
        settle();
        main.findViewById(R.id.view_recycle_bin).performClick();
        return next(main, RecycleBinActivity.class);
    }

    private void assertOpened(Activity from, int option, Note note) {
        // getNextStartedActivity also removes the intent, so each call checks a different start,
        // and null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(option, intent.getIntExtra("option", -1));
        assertEquals(note.id, intent.getIntExtra("noteId", -1));
    }

    @Test
    public void searchListsNotesContainingTheWords() {
        installed();
        Note report = addNote(1, "周报", "写周报给经理", 0, 0, "2024-05-01 10:00:00");
        addNote(1, "购物清单", "买牛奶和面包", 0, 0, "2024-05-02 10:00:00");
        // isDelete is 1, so this note contains 周 but sits in the recycle bin. Searching 周 must
        // still yield only one row.
        addNote(1, "周末计划", "爬山", 0, 1, "2024-05-03 10:00:00");
        addNote(1, "价格", "单价50元", 0, 0, "2024-05-04 10:00:00");
        // With % and _ read as wildcards, 50%_ would also match 单价50元, where 50 is followed by one
        // more character; a single row shows they are matched literally.
        addNote(1, "折扣", "打50%_折", 0, 0, "2024-05-05 10:00:00");
        SearchActivity search = openSearch();
        View screen = search.findViewById(android.R.id.content);
        type(search, "周");
        assertEquals(1, count(screen, R.id.brc));
        assertEquals("周报", text(row(screen, R.id.brc, 0), R.id.tv_title));
        ((EditText) search.findViewById(R.id.edt_title)).setText("牛");
        type(search, "牛奶");
        assertEquals(1, count(screen, R.id.brc));
        assertEquals("购物清单", text(row(screen, R.id.brc, 0), R.id.tv_title));
        type(search, "50%_");
        assertEquals(1, count(screen, R.id.brc));
        assertEquals("折扣", text(row(screen, R.id.brc, 0), R.id.tv_title));
        type(search, "咖啡");
        // A word no note contains swaps the list for the empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_no_message).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.brc).getVisibility());

        type(search, "经理");
        row(screen, R.id.brc, 0).performClick();
        assertOpened(search, 2, report);

        EditText field = search.findViewById(R.id.edt_title);
        // A touch one pixel inside the field's right edge clears the text and hides the result
        // list.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() - 1, 5, 0));
        settle();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.brc).getVisibility());
        search.findViewById(R.id.btn_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aLockedSearchResultAsksForThePassword() {
        installed();
        sp().saveBlockPassword("1234");
        Note diary = lockedNote(addCategory("私密", 1, 1), "日记", 0, "2024-05-01 10:00:00");
        SearchActivity search = openSearch();
        type(search, "日");
        row(search.findViewById(android.R.id.content), R.id.brc, 0).performClick();
        // A locked result starts nothing until the saved password 1234 is entered in the dialog.
        assertNull(shadowOf(search).getNextStartedActivity());
        enterPassword(latestDialog(), "1234");
        assertOpened(search, 2, diary);
    }

    @Test
    public void theBinListsDeletedNotesAndOpensThem() {
        installed();
        sp().saveBlockPassword("1234");
        addNote(1, "周报", "写周报", 0, 0, "2024-05-03 10:00:00");
        Note draft = addNote(1, "旧稿", "不要了", 0, 1, "2024-05-01 10:00:00");
        Note diary = lockedNote(addCategory("私密", 1, 1), "日记", 1, "2024-05-02 10:00:00");
        RecycleBinActivity bin = openBin(start(MainActivity.class, null));
        View screen = bin.findViewById(android.R.id.content);
        // Only the two deleted notes are listed. The diary (05-02) comes before the draft (05-01),
        // so the draft is row 1.
        assertEquals(2, count(screen, R.id.brc));
        assertEquals("旧稿", text(row(screen, R.id.brc, 1), R.id.tv_title));
        row(screen, R.id.brc, 1).performClick();
        assertOpened(bin, 5, draft);
        row(screen, R.id.brc, 0).performClick();
        // The locked diary again waits for the password before EditActivity starts.
        assertNull(shadowOf(bin).getNextStartedActivity());
        enterPassword(latestDialog(), "1234");
        assertOpened(bin, 5, diary);
    }

    @Test
    public void recoverPutsTheNoteBackAndDeleteRemovesItForGood() {
        installed();
        // The restored note keeps this category's id, so the category's count and home tab show it
        // again.
        int work = addCategory("工作", 1, 0);
        Note old = addNote(work, "旧稿", "不要了", 0, 1, "2024-05-02 10:00:00");
        Note scrap = addNote(1, "草稿", "废弃", 0, 1, "2024-05-01 10:00:00");
        MainActivity main = start(MainActivity.class, null);
        View home = main.findViewById(R.id.parent);
        RecycleBinActivity bin = openBin(main);
        View screen = bin.findViewById(android.R.id.content);

        // The later deletion time is listed first, so row 0 is old (05-02). Restoring it leaves
        // scrap in the bin.
        row(screen, R.id.brc, 0).performLongClick();
        latestDialog().findViewById(R.id.view_recover).performClick();
        waitFor(() -> "恢复成功！".equals(toast()));
        assertEquals(1, count(screen, R.id.brc));
        List<TabClassify> tabs = db().TabClassifyDao().getAllClassify().subscribeOn(Schedulers.io()).blockingFirst();
        // Restoring raises the work category's note count to 1; work is second in the category
        // list, after the default one.
        assertEquals(1, tabs.get(1).number);
        ((BottomNavigationView) main.findViewById(R.id.bnav)).setSelectedItemId(R.id.item_homepage);
        settle();
        assertEquals("旧稿", text(row(shownPage(main), R.id.brc_untopping, 0), R.id.tv_title));
        // Tab 1 on the home page is work, and the restored note shows there as well as in the
        // first tab.
        row(home, R.id.tab_home_page, 1).performClick();
        settle();
        assertEquals("旧稿", text(row(shownPage(main), R.id.brc_untopping, 0), R.id.tv_title));

        row(screen, R.id.brc, 0).performLongClick();
        latestDialog().findViewById(R.id.view_delete).performClick();
        waitFor(() -> "删除成功！".equals(toast()));
        // Delete removes scrap from the database outright, while old stays with isDelete 0.
        assertTrue(notes().stream().noneMatch(n -> n.id == scrap.id));
        assertTrue(notes().stream().anyMatch(n -> n.id == old.id && n.isDelete == 0));
        // With both notes gone from the bin, it shows its empty view.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.view_no_message).getVisibility());
    }
}
