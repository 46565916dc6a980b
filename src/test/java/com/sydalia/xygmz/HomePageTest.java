/*
 * Robolectric tests of MainActivity's home page cover the category tab strip and each tab's note
 * page with its pinned and unpinned lists. They also cover adding and opening notes, the password
 * check on locked notes, and the long-press select mode with its delete, move and pin actions.
 * Rows are read back through row, count and text. page settles pending work and then returns the
 * view of the resumed note fragment, so it must follow a tab tap before that tab's page is used.
 * The static helpers are package-visible, so other test classes in the package can use them.
 */
package com.sydalia.xygmz;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.soldeto.verifyedittext.PhoneCode;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.fragment.HomepageShowNoteFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home page: tabs, the notes of a tab, add, open, select mode. */
public class HomePageTest extends AppTest {

    /**
     * Only bound rows have a view holder, so this throws for a position that has not been laid
     * out.
     */
    static View row(View parent, int listId, int position) {
        RecyclerView rv = parent.findViewById(listId);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts adapter items rather than child views, and gives 0 while no adapter is set.
     */
    static int count(View parent, int listId) {
        RecyclerView rv = parent.findViewById(listId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Types the code into the password dialog shown now and confirms it. */
    static void enterPassword(Dialog d, String code) {
        ((PhoneCode) d.findViewById(R.id.password_card)).setText(code);
        // Confirm checks the code that was just set, so it must come after setText.
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Advances the main looper's clock, so animations and delayed posts due within ms run.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Settling first lets a tab switch resume its fragment before the shown page is picked.
     */
    private View page(MainActivity main) {
        settle();
        return shownPage(main);
    }

    /** The note page of the tab shown now. */
    static View shownPage(MainActivity main) {
        // Pages of other tabs can stay attached, so isResumed is what picks the page of the tab
        // shown now.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomepageShowNoteFragment && f.isResumed()) return f.getView();
        }
        throw new AssertionError("no note page shown");
    }

    /**
     * Clicks the tab row inside R.id.parent and settles, so the chosen page is loaded.
     */
    private void tapTab(MainActivity main, int position) {
        row(main.findViewById(R.id.parent), R.id.tab_home_page, position).performClick();
        settle();
    }

    private Note note(int id) {
        return db().NoteDao().getNoteById(id).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * Three tabs appear for two categories plus the all tab, and the all tab and the top label
     * read 全部(2). Tapping the top bar collapses the strip to zero height and rotates the close
     * button; tapping again brings back the measured height.
     */
    @Test
    public void tabsFollowTheCategoriesAndFoldAway() {
        installed();
        int work = addCategory("工作", 1, 0);
        addCategory("生活", 2, 0);
        addNote(work, "周报", "写周报", 0, 0, "2024-05-01 10:00:00");
        MainActivity main = start(MainActivity.class, null);
        View home = main.findViewById(R.id.parent);
        assertEquals(3, count(home, R.id.tab_home_page));
        assertEquals("全部(2)", text(row(home, R.id.tab_home_page, 0), R.id.tv));
        assertEquals("工作", text(row(home, R.id.tab_home_page, 1), R.id.tv));
        assertEquals("全部(2)", text(home, R.id.tv_home_page_top_all));

        // The tapped tab's text turns white and the all tab's text goes to black_474747.
        tapTab(main, 1);
        TextView tab = row(home, R.id.tab_home_page, 1).findViewById(R.id.tv);
        assertEquals(main.getColor(R.color.white), tab.getCurrentTextColor());
        TextView all = row(home, R.id.tab_home_page, 0).findViewById(R.id.tv);
        assertEquals(main.getColor(R.color.black_474747), all.getCurrentTextColor());
        View work1 = page(main);
        assertEquals(1, count(work1, R.id.brc_untopping));
        assertEquals("周报", text(row(work1, R.id.brc_untopping, 0), R.id.tv_title));

        View strip = home.findViewById(R.id.view_home_page_tab);
        int height = strip.getHeight();
        assertTrue(height > 0);
        home.findViewById(R.id.view_home_page_top_all).performClick();
        // 600 ms lets the fold animation end before the height is read.
        idleFor(600);
        assertEquals(0, strip.getHeight());
        assertTrue(home.findViewById(R.id.btn_home_page_top_close).getAnimation() instanceof RotateAnimation);
        home.findViewById(R.id.view_home_page_top_all).performClick();
        idleFor(600);
        assertEquals(height, strip.getHeight());
    }

    /**
     * addNote's arguments are category, title, content, isTop, isDelete and time. A note with
     * isTop 1 goes to brc_topping in a visible card, and the others go to brc_untopping with the
     * date shown as yyyy.MM.dd. The note with isDelete 1 is left out. A tab with no notes shows
     * view_no_message.
     */
    @Test
    public void aTabShowsItsNotesPinnedOnTopOrTheEmptyView() {
        installed();
        int work = addCategory("工作", 1, 0);
        addCategory("生活", 2, 0);
        addNote(1, "购物", "买牛奶", 1, 0, "2024-05-02 10:00:00");
        addNote(work, "周报", "写周报", 0, 0, "2024-05-01 10:00:00");
        addNote(work, "旧稿", "不要了", 0, 1, "2024-04-01 10:00:00");
        MainActivity main = start(MainActivity.class, null);
        View all = page(main);
        assertEquals(View.VISIBLE, all.findViewById(R.id.cv_topping).getVisibility());
        assertEquals(1, count(all, R.id.brc_topping));
        assertEquals("购物", text(row(all, R.id.brc_topping, 0), R.id.tv_title));
        assertEquals(1, count(all, R.id.brc_untopping));
        View r = row(all, R.id.brc_untopping, 0);
        assertEquals("周报", text(r, R.id.tv_title));
        assertEquals("写周报", text(r, R.id.tv_content));
        assertEquals("2024.05.01", text(r, R.id.tv_date));
        assertNotEquals(View.VISIBLE, all.findViewById(R.id.view_no_message).getVisibility());

        tapTab(main, 2);
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.view_no_message).getVisibility());
    }

    /**
     * The intent carries option 0, the tab's category id as tab_selected, and isBlock 1, matching
     * the 1 the category was added with.
     */
    @Test
    public void addOpensTheEditorForANewNoteInTheTab() {
        installed();
        int secret = addCategory("私密", 1, 1);
        MainActivity main = start(MainActivity.class, null);
        tapTab(main, 1);
        page(main).findViewById(R.id.btn_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("option", -1));
        assertEquals(secret, intent.getIntExtra("tab_selected", -1));
        assertEquals(1, intent.getIntExtra("isBlock", -1));
    }

    /**
     * The open note is row 0 because it is newer; rows run newest first. A short code brings an
     * incomplete message and a wrong code an incorrect one, each dismissed with confirm while the
     * same password dialog stays in use. No activity starts until 1234 is entered; then the editor
     * opens for the locked note and the dialog closes.
     */
    @Test
    public void aLockedNoteOpensOnlyWithThePassword() {
        installed();
        sp().saveBlockPassword("1234");
        int secret = addCategory("私密", 1, 1);
        Note open = addNote(1, "公开", "大家看", 0, 0, "2024-05-03 10:00:00");
        Note locked = addNote(secret, "日记", "秘密", 0, 0, "2024-05-02 10:00:00");
        locked.isBlock = 1;
        db().NoteDao().update(locked).subscribeOn(Schedulers.io()).blockingAwait();
        MainActivity main = start(MainActivity.class, null);
        View all = page(main);
        row(all, R.id.brc_untopping, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("option", -1));
        assertEquals(open.id, intent.getIntExtra("noteId", -1));

        row(all, R.id.brc_untopping, 1).performClick();
        Dialog password = latestDialog();
        enterPassword(password, "12");
        assertEquals("密码不完整！是否重新输入", text(latestDialog(), R.id.tv_content));
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        enterPassword(password, "9999");
        assertEquals("密码不正确！是否重新输入", text(latestDialog(), R.id.tv_content));
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        enterPassword(password, "1234");
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(locked.id, intent.getIntExtra("noteId", -1));
        assertFalse(password.isShowing());
    }

    /**
     * A long press shows the checkboxes and expands the bottom sheet. The bottom checkbox checks
     * every note, and the row-0 checkbox then unchecks the newest note, 月报. Delete therefore marks
     * the other two with isDelete 1. The pinned card hides, the second category row's number drops
     * to 1, and the work page lists only the kept note.
     */
    @Test
    public void selectedNotesGoToTheRecycleBin() {
        installed();
        int work = addCategory("工作", 1, 0);
        addNote(1, "购物", "买牛奶", 1, 0, "2024-05-02 10:00:00");
        addNote(work, "周报", "写周报", 0, 0, "2024-05-01 10:00:00");
        Note kept = addNote(work, "月报", "写月报", 0, 0, "2024-05-03 10:00:00");
        MainActivity main = start(MainActivity.class, null);
        tapTab(main, 1);
        tapTab(main, 0);
        View all = page(main);
        assertTrue(row(all, R.id.brc_untopping, 1).performLongClick());
        settle();
        assertEquals(View.VISIBLE, row(all, R.id.brc_untopping, 0).findViewById(R.id.ckb).getVisibility());
        View sheet = all.findViewById(R.id.view_homepage_bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        all.findViewById(R.id.ckb_bottom).performClick();
        settle();
        assertTrue(((CheckBox) row(all, R.id.brc_topping, 0).findViewById(R.id.ckb)).isChecked());
        row(all, R.id.brc_untopping, 0).findViewById(R.id.ckb).performClick();
        settle();
        assertTrue(((CheckBox) row(all, R.id.brc_untopping, 1).findViewById(R.id.ckb)).isChecked());

        all.findViewById(R.id.ibtn_delete_bottom).performClick();
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> notes().stream().filter(n -> n.isDelete == 1).count() == 2);
        settle();
        assertEquals(0, note(kept.id).isDelete);
        assertEquals(View.GONE, all.findViewById(R.id.cv_topping).getVisibility());
        assertEquals(1, count(all, R.id.brc_untopping));
        List<TabClassify> tabs = db().TabClassifyDao().getAllClassify().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, tabs.get(1).number);
        tapTab(main, 1);
        assertEquals(1, count(page(main), R.id.brc_untopping));
        assertEquals("月报", text(row(page(main), R.id.brc_untopping, 0), R.id.tv_title));
    }

    /**
     * Category numbers are refreshed and awaited before start, so the move sheet labels work as
     * 工作(1). The sheet lists three categories; checking row 2 and confirming moves the note to
     * life and leaves the work page empty.
     */
    @Test
    public void selectedNotesMoveToAnotherCategory() {
        installed();
        int work = addCategory("工作", 1, 0);
        int life = addCategory("生活", 2, 0);
        Note report = addNote(work, "周报", "写周报", 0, 0, "2024-05-01 10:00:00");
        db().TabClassifyDao().updateTabClassifyNumbersExceptId1().subscribeOn(Schedulers.io()).blockingAwait();
        MainActivity main = start(MainActivity.class, null);
        tapTab(main, 1);
        View workPage = page(main);
        row(workPage, R.id.brc_untopping, 0).performLongClick();
        settle();
        workPage.findViewById(R.id.ibtn_move_bottom).performClick();
        settle();
        Dialog sheet = latestDialog();
        View list = sheet.findViewById(R.id.brc);
        assertEquals(3, count(list, R.id.brc));
        assertEquals("工作(1)", text(row(list, R.id.brc, 1), R.id.tv));
        row(list, R.id.brc, 2).findViewById(R.id.ckb).performClick();
        sheet.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "修改成功！".equals(toast()));
        assertEquals(life, note(report.id).categoryId);
        assertEquals(View.VISIBLE, workPage.findViewById(R.id.view_no_message).getVisibility());

        tapTab(main, 2);
        View lifePage = page(main);
        assertEquals("周报", text(row(lifePage, R.id.brc_untopping, 0), R.id.tv_title));
    }

    /**
     * After pinning, the note moves to brc_topping, one note stays unpinned, and select mode ends,
     * hiding that row's checkbox. The observer must record no change notice reaching past the
     * list.
     */
    @Test
    public void selectedNotesArePinned() {
        installed();
        Note a = addNote(1, "购物", "买牛奶", 0, 0, "2024-05-03 10:00:00");
        addNote(1, "周报", "写周报", 0, 0, "2024-05-02 10:00:00");
        MainActivity main = start(MainActivity.class, null);
        View all = page(main);
        RecyclerView.Adapter<?> untop = ((RecyclerView) all.findViewById(R.id.brc_untopping)).getAdapter();
        List<String> outOfRange = new ArrayList<>();
        untop.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                // A change range ending past the current item count names rows that no longer
                // exist; for example start 1 and count 1 with one item left is recorded.
                if (start + count > untop.getItemCount()) outOfRange.add(start + "+" + count);
            }
        });
        row(all, R.id.brc_untopping, 0).performLongClick();
        settle();
        all.findViewById(R.id.ibtn_to_up_bottom).performClick();
        waitFor(() -> "置顶成功！".equals(toast()));
        settle();
        assertEquals(1, note(a.id).isTop);
        assertEquals("购物", text(row(all, R.id.brc_topping, 0), R.id.tv_title));
        assertEquals(1, count(all, R.id.brc_untopping));
        assertEquals(View.GONE, row(all, R.id.brc_untopping, 0).findViewById(R.id.ckb).getVisibility());
        assertEquals(new ArrayList<String>(), outOfRange);
    }

    /**
     * The note with three pictures is deleted, so its row can be bound again to the remaining
     * note. After that note is edited and saved, all three picture views in the first row must be
     * GONE.
     */
    @Test
    public void aNoteWithoutPicturesShowsNoneInAReusedRow() {
        installed();
        Note trip = addNote(1, "旅行", "海边", 0, 0, "2024-05-02 10:00:00");
        trip.pic1 = trip.pic2 = trip.pic3 = "sea.png";
        db().NoteDao().update(trip).subscribeOn(Schedulers.io()).blockingAwait();
        addNote(1, "周报", "写周报", 0, 0, "2024-05-01 10:00:00");
        MainActivity main = start(MainActivity.class, null);
        View all = page(main);
        // The trip note's row is chosen by its title, not assumed to be at a fixed position.
        row(all, R.id.brc_untopping, "旅行".equals(text(row(all, R.id.brc_untopping, 0), R.id.tv_title)) ? 0 : 1).performLongClick();
        settle();
        all.findViewById(R.id.ibtn_delete_bottom).performClick();
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> count(all, R.id.brc_untopping) == 1);
        // 600 ms lets the removal animation end before the remaining row is clicked.
        idleFor(600);
        row(all, R.id.brc_untopping, 0).performClick();
        EditActivity edit = next(main, EditActivity.class);
        TextView title = edit.findViewById(R.id.edt_title);
        waitFor(() -> "周报".equals(title.getText().toString()));
        title.setText("月报");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "月报".equals(text(row(all, R.id.brc_untopping, 0), R.id.tv_title)));
        for (int id : new int[]{R.id.img_1, R.id.img_2, R.id.img_3}) assertEquals(View.GONE, row(all, R.id.brc_untopping, 0).findViewById(id).getVisibility());
    }
}
