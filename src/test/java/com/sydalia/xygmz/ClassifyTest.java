/*
 * Tests the category screen opened from the home tab bar. Categories and notes are seeded straight
 * into the database and, for the ordering test, also into the backend's maps. Tests enter through
 * home and open, then act on a row's more menu or the name dialog. They then check the list rows,
 * the database, the home tabs and which home-page fragment is resumed. The static helpers laidOut
 * and texts give every row a view holder at a fixed size and read one TextView per row;
 * CalendarTest reuses them.
 */
package com.sydalia.xygmz;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.ui.activity.ClassifyActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.fragment.CalendarFragment;
import com.sydalia.xygmz.ui.fragment.HomepageShowNoteFragment;
import com.sydalia.xygmz.utils.ConstUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Categories: list, add, rename, delete, lock, reorder; the home tabs follow. */
public class ClassifyTest extends AppTest {
    /**
     * Set by open and used by tapTab and the tab checks, so it is only valid after open has run.
     */
    private MainActivity main;

    /** The main screen with its home tabs loaded. */
    private MainActivity home() {
        MainActivity m = start(MainActivity.class, null);
        waitFor(() -> ((RecyclerView) m.findViewById(R.id.tab_home_page)).getAdapter() != null);
        return m;
    }

    private ClassifyActivity open() {
        main = home();
        // The add button on the home tab bar opens the category screen. Its rows exist only once
        // the list's adapter is set.
        main.findViewById(R.id.btn_home_page_tab_add).performClick();
        ClassifyActivity a = next(main, ClassifyActivity.class);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.brc)).getAdapter() != null);
        return a;
    }

    /** Waits until the screen's loading dialog closes. */
    private void loaded() {
        waitFor(() -> !latestDialog().isShowing());
    }

    static RecyclerView laidOut(RecyclerView rv) {
        // Measures exactly 1080 by 2000 and lays out, so rows within that height get view holders
        // that findViewHolderForAdapterPosition can return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        return rv;
    }

    static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // With no adapter yet it returns an empty list, so wait conditions can call it early.
        // Otherwise it reads the given view from every position, which relies on all rows fitting
        // the laid-out height.
        if (rv.getAdapter() == null) return out;
        laidOut(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> rows(ClassifyActivity a) {
        return texts(a.findViewById(R.id.brc), R.id.tv_classify);
    }

    private List<String> tabs(MainActivity m) {
        return texts(m.findViewById(R.id.tab_home_page), R.id.tv);
    }

    private static int shownPage(MainActivity m) {
        // Returns the id argument of the first resumed home-page fragment, or 0 if none is
        // resumed.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomepageShowNoteFragment && f.isResumed()) return f.requireArguments().getInt("id");
        }
        return 0;
    }

    private void tapTab(int position) {
        // The tab row needs a layout pass before it can be clicked, and settle lets the page
        // switch run.
        laidOut(main.findViewById(R.id.tab_home_page)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static View row(ClassifyActivity a, int position, int id) {
        return laidOut(a.findViewById(R.id.brc)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private List<TabClassify> categories() {
        // blockingFirst waits for the first list the DAO's stream emits on the io scheduler.
        return db().TabClassifyDao().getAllClassify().subscribeOn(Schedulers.io()).blockingFirst();
    }

    private Note note(int id) {
        return db().NoteDao().getNoteById(id).subscribeOn(Schedulers.io()).blockingFirst();
    }

    private void category(String name, int sorted, String createdTime, Integer saveId) {
        // Id 0 is passed for the new row. The last argument takes the backend category's id in the
        // ordering test and null elsewhere.
        db().TabClassifyDao().insert(new TabClassify(0, name, sorted, 0, createdTime, 0, saveId))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    private Dialog confirm(String name) {
        // The dialog is returned so the caller can check whether confirm kept it open.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void listShowsCategoriesInTheSetOrder() {
        installed();
        // sorted decides the order, not creation time: 生活 with 1 comes before 工作 with 2 although
        // it was created later. The first home tab shows the number of added categories, here 2.
        category("工作", 2, "2024-01-01 10:00:00", null);
        category("生活", 1, "2024-01-02 10:00:00", null);
        ClassifyActivity a = open();
        assertEquals(List.of("全部(0)", "生活(0)", "工作(0)"), rows(a));
        assertEquals(List.of("全部(2)", "生活", "工作"), tabs(main));
    }

    @Test
    public void addingANamedCategoryShowsItInTheListAndAsAHomeTab() {
        installed();
        ClassifyActivity a = open();
        a.findViewById(R.id.btn_new_classify).performClick();
        // A name of one space is refused with a toast, and the dialog stays open.
        Dialog dialog = confirm(" ");
        assertEquals("分类名称不能为空！", toast());
        assertTrue(dialog.isShowing());

        confirm("旅行");
        waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("全部(0)", "旅行(0)"), rows(a));
        assertEquals(2, categories().size());
        TabClassify added = categories().get(1);
        assertEquals("旅行", added.name);
        // The first added category gets sorted 1.
        assertEquals(1, added.sorted);
        assertNotNull(added.createdTime);
        assertEquals(List.of("全部(1)", "旅行"), tabs(main));
        // Tapping the new tab must resume the page whose id argument is the new category's id.
        tapTab(1);
        waitFor(() -> shownPage(main) == added.id);
    }

    @Test
    public void renamingShowsTheNewNameInTheListAndOnTheTab() {
        installed();
        addCategory("工作", 1, 0);
        ClassifyActivity a = open();
        row(a, 1, R.id.ibtn_more).performClick();
        row(a, 1, R.id.ibtn_rename).performClick();
        // The rename dialog opens with the current name filled in.
        assertEquals("工作", ((EditText) latestDialog().findViewById(R.id.edt)).getText().toString());
        Dialog dialog = confirm("学习");
        waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("全部(0)", "学习(0)"), rows(a));
        assertEquals("学习", categories().get(1).name);
        assertEquals(List.of("全部(1)", "学习"), tabs(main));
    }

    @Test
    public void deletingRemovesTheCategoryAndBinsItsNotes() {
        installed();
        int work = addCategory("工作", 1, 0);
        addNote(work, "周报", "本周", 0, 0, "2024-01-01 10:00:00");
        addNote(work, "月报", "本月", 1, 0, "2024-01-02 10:00:00");
        ClassifyActivity a = open();
        // Tab 1 is selected first, so the deleted category is the shown one. The main screen must
        // then fall back to the page with id 1.
        tapTab(1);
        row(a, 1, R.id.ibtn_more).performClick();
        row(a, 1, R.id.ibtn_delete).performClick();
        waitFor(() -> "删除成功！".equals(toast()));
        assertEquals(List.of("全部(0)"), rows(a));
        assertEquals(1, categories().size());
        // Deletion keeps the notes but sets isDelete to 1 on every note notes() returns.
        for (Note n : notes()) assertEquals(1, n.isDelete);
        assertEquals(List.of("全部(0)"), tabs(main));
        waitFor(() -> shownPage(main) == 1);
        ((BottomNavigationView) main.findViewById(R.id.bnav)).setSelectedItemId(R.id.item_calendar);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) f.requireView().findViewById(R.id.btn_add).performClick();
        }
        // The calendar's new-note intent afterwards carries tab_selected 1, not the deleted id.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("tab_selected", -1));
    }

    @Test
    public void lockingMakesTheCategoryAndItsNotesPrivate() {
        installed();
        sp().saveBlockPassword("1234");
        int work = addCategory("工作", 1, 0);
        Note mine = addNote(work, "周报", "本周", 0, 0, "2024-01-01 10:00:00");
        Note other = addNote(1, "随笔", "随便", 0, 0, "2024-01-02 10:00:00");
        addNote(work, "置顶", "置顶", 1, 0, "2024-01-03 10:00:00");
        // Makes sure the note id differs from the category id, so a mix-up between the two cannot
        // pass unnoticed.
        assertNotEquals(work, mine.id);
        ClassifyActivity a = open();
        row(a, 1, R.id.ibtn_more).performClick();
        // With a password saved, the row's menu shows the lock toggle.
        View lock = row(a, 1, R.id.ibtn_unblock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        loaded();
        // Only the locked category's notes get isBlock 1: the note in category 1 stays 0, and the
        // locked note's row on the shown page shows its lock view.
        assertEquals(1, categories().get(1).isPrivate);
        assertEquals(1, note(mine.id).isBlock);
        assertEquals(0, note(other.id).isBlock);
        assertEquals(View.VISIBLE, lockShown(main, "周报"));
        // A note added from the currently shown home page is still requested with isBlock 0.
        HomePageTest.shownPage(main).findViewById(R.id.btn_add).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("isBlock", -1));

        // In a freshly started main screen, opening the locked note first shows a dialog holding
        // the password field.
        MainActivity again = home();
        waitFor(() -> again.findViewById(R.id.brc_untopping) != null
                && ((RecyclerView) again.findViewById(R.id.brc_untopping)).getAdapter() != null);
        RecyclerView list = again.findViewById(R.id.brc_untopping);
        List<String> titles = texts(list, R.id.tv_title);
        list.findViewHolderForAdapterPosition(titles.indexOf("周报")).itemView.performClick();
        assertNotNull(latestDialog().findViewById(R.id.password_card));

        // Tab 1 is selected and the toggle pressed again. This unlocks the category and its note,
        // and the lock view on the shown page becomes GONE.
        tapTab(1);
        row(a, 1, R.id.ibtn_unblock).performClick();
        loaded();
        assertEquals(0, categories().get(1).isPrivate);
        assertEquals(0, note(mine.id).isBlock);
        assertEquals(View.GONE, lockShown(main, "周报"));
    }

    /** The visibility of the lock on the note's row in the shown home page. */
    private static int lockShown(MainActivity m, String title) {
        RecyclerView list = HomePageTest.shownPage(m).findViewById(R.id.brc_untopping);
        // A title missing from the list gives index -1, which has no view holder, so the lookup
        // fails instead of returning a visibility.
        int i = texts(list, R.id.tv_title).indexOf(title);
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.view_block).getVisibility();
    }

    @Test
    public void deletingATabBeforeTheSelectedOneKeepsTheSelection() {
        installed();
        addCategory("工作", 1, 0);
        addCategory("生活", 2, 0);
        ClassifyActivity a = open();
        // 生活 (tab 2) is selected, then 工作 at row 1 is deleted, so 生活 moves to tab position 1.
        tapTab(2);
        row(a, 1, R.id.ibtn_more).performClick();
        row(a, 1, R.id.ibtn_delete).performClick();
        waitFor(() -> "删除成功！".equals(toast()));
        assertEquals(List.of("全部(1)", "生活"), tabs(main));
        // After switching to tab 0, 生活 must show black_474747, the colour expected for a tab that
        // is no longer selected.
        tapTab(0);
        waitFor(() -> shownPage(main) == 1);
        TextView life = laidOut(main.findViewById(R.id.tab_home_page)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv);
        assertEquals(main.getColor(R.color.black_474747), life.getCurrentTextColor());
    }

    @Test
    public void draggingReordersAndTheOrderIsKept() {
        installed();
        // Finds the backend user holding the login token, so the seeded backend categories belong
        // to that user's openId.
        String token = login();
        String openId = null;
        for (StandInBackend.User u : backend.users.values()) if (token.equals(u.token)) openId = u.openId;
        String[] names = {"甲", "乙", "丙"};
        // Each category is seeded in the backend with ids 100 to 102 and locally with that id as
        // its link, sorted 1 to 3 in the order 甲, 乙, 丙.
        for (int i = 0; i < 3; i++) {
            StandInBackend.Category c = new StandInBackend.Category();
            c.id = 100 + i;
            c.openId = openId;
            c.name = names[i];
            c.sorted = i + 1;
            c.createdTime = "2024-01-0" + (i + 1) + " 10:00:00";
            backend.categories.put(c.id, c);
            category(names[i], i + 1, c.createdTime, c.id);
        }
        ClassifyActivity a = open();
        assertEquals(List.of("全部(0)", "甲(0)", "乙(0)", "丙(0)"), rows(a));
        for (int tab : new int[]{1, 2, 3, 0}) tapTab(tab);

        RecyclerView brc = laidOut(a.findViewById(R.id.brc));
        // Row centres are recorded so the drag can start on the last row and end just above the
        // second.
        int[] centers = new int[4];
        for (int i = 0; i < 4; i++) {
            View v = brc.findViewHolderForAdapterPosition(i).itemView;
            centers[i] = (v.getTop() + v.getBottom()) / 2;
        }
        long down = SystemClock.uptimeMillis();
        brc.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, centers[3], 0));
        // Idling a second after the down event lets the long press begin dragging the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first move is one pixel from the start. The second is 2 px above row 1's centre, so
        // 丙 moves from position 3 to 1 and the order becomes 全部, 丙, 甲, 乙.
        for (int y : new int[]{centers[3] - 1, centers[1] - 2}) {
            laidOut(brc).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        brc.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, centers[1] - 2, 0));
        assertEquals(List.of("全部(0)", "丙(0)", "甲(0)", "乙(0)"), rows(a));

        // Back does not finish at once. The screen finishes only after the order is saved, and
        // reports CLASSIFY_CHANGE as its result.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("closed before the order was saved", a.isFinishing());
        waitFor(a::isFinishing);
        assertEquals(ConstUtil.CLASSIFY_CHANGE, shadowOf(a).getResultCode());
        // The backend's sorted values follow the new order: 丙 (102) gets 1, 甲 (100) gets 2 and 乙
        // (101) gets 3.
        waitFor(() -> backend.categories.get(102).sorted == 1 && backend.categories.get(100).sorted == 2);
        assertEquals(3, backend.categories.get(101).sorted);
        List<String> order = new ArrayList<>();
        for (TabClassify t : categories()) order.add(t.name);
        assertEquals(List.of("全部", "丙", "甲", "乙"), order);
        tapTab(1);
        waitFor(() -> shownPage(main) == categories().get(1).id);

        // A newly started main screen shows the kept order in its tabs.
        assertEquals(List.of("全部(3)", "丙", "甲", "乙"), tabs(home()));
    }
}
