/*
 * Tests the calendar tab of the main screen against notes written straight to the database. It
 * covers which notes list for today and for a tapped day, month paging, the extras sent when
 * adding or opening a note, and a second day tapped before the first load ends. Every date is
 * built from the real current date, and otherDay supplies a second day of the same month.
 * showCalendar keeps the calendar fragment's view in page, and the text, visibility and listed
 * helpers read from it. tap turns a day number into a touch on that day's cell.
 */
package com.sydalia.xygmz;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.haibin.calendarview.CalendarView;
import com.sydalia.xygmz.Class.MyRichEditor;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.ui.activity.ClassifyActivity;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.fragment.CalendarFragment;
import com.sydalia.xygmz.ui.fragment.HomepageShowNoteFragment;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import static com.sydalia.xygmz.ClassifyTest.laidOut;
import static com.sydalia.xygmz.ClassifyTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calendar page: today's notes, choosing days and months, adding and opening notes. */
public class CalendarTest extends AppTest {
    /**
     * Every note date and expected month title in these tests is derived from this one instant.
     */
    private final Calendar today = Calendar.getInstance();
    private MainActivity main;
    private View page;

    /**
     * Formats year-month-day with month and day padded to two digits. Calendar months are
     * zero-based, hence the +1: month index 2 and day 7 give a string ending in -03-07.
     */
    private static String date(Calendar c, int day) {
        return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
    }

    /**
     * Builds the month header the page shows: the year, the year character, the one-based month
     * number and the month character.
     */
    private static String title(Calendar c) {
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * Returns 15, or 16 when today is the 15th. The result is therefore always a day of the
     * current month that differs from today.
     */
    private int otherDay() {
        return today.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
    }

    private void show(int item) {
        ((BottomNavigationView) main.findViewById(R.id.bnav)).setSelectedItemId(item);
    }

    private void openCalendar() {
        main = start(MainActivity.class, null);
        showCalendar();
    }

    /** Selects the home tab at the position, before the calendar page is shown. */
    private void openHomeTab(int position) {
        main = start(MainActivity.class, null);
        // The row at the position only exists once the tab list has an adapter and has been laid
        // out by laidOut.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.tab_home_page)).getAdapter() != null);
        laidOut(main.findViewById(R.id.tab_home_page)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private void showCalendar() {
        show(R.id.item_calendar);
        // The fragment is looked up inside the wait because it may not be attached right after the
        // navigation selection. page keeps its view for the later helpers.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CalendarFragment) page = f.getView();
            }
            return page != null;
        });
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    private List<String> listed() {
        return texts(page.findViewById(R.id.brc), R.id.tv_title);
    }

    private void tap(int day) {
        // The calendar's second child is used as the month grid. Measuring it 700 px wide gives
        // seven 100 px columns.
        View month = ((CalendarView) page.findViewById(R.id.calendarView)).getChildAt(1);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 700, month.getMeasuredHeight());
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // lead counts the blank cells before day 1 for a week starting on Sunday, and rows is the
        // grid's row count rounded up. Example: day 1 on a Wednesday gives lead 3. A 31-day month
        // then gives (3+31+6)/7 = 5 rows. Day 15 becomes cell 17, so x = 350 and y = 2.5 rows'
        // height.
        int lead = first.get(Calendar.DAY_OF_WEEK) - 1;
        int rows = (lead + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        int cell = lead + day - 1;
        float x = cell % 7 * 100 + 50, y = (cell / 7 + 0.5f) * month.getHeight() / rows;
        // A down and an up at the same point make a tap on that cell.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void opensOnTodayWithTheNotesOfToday() {
        installed();
        // Two notes are dated today, the second created with its fifth argument at 1, plus one
        // note on another day. Only the first may be listed and counted.
        addNote(1, "今天", "今天的事", 0, 0, date(today, today.get(Calendar.DAY_OF_MONTH)) + " 09:00:00");
        addNote(1, "删了", "在回收站", 0, 1, date(today, today.get(Calendar.DAY_OF_MONTH)) + " 10:00:00");
        addNote(1, "那天", "别的日子", 0, 0, date(today, otherDay()) + " 10:00:00");
        openCalendar();
        assertEquals(title(today), text(R.id.tv_selected_time));
        assertEquals(View.VISIBLE, visibility(R.id.img_calendar_today));
        // The list fills asynchronously, so it is polled until it holds exactly the one title.
        waitFor(() -> listed().equals(List.of("今天")));
        assertEquals("1", text(R.id.tv_note_number));
        assertEquals(View.VISIBLE, visibility(R.id.view_note_number));
    }

    @Test
    public void daysAndMonthsListTheirNotes() {
        installed();
        // previous is the first day of last month and following is two months later, the first of
        // next month. Starting from day 1 keeps both month shifts on a first day, whatever today
        // is.
        Calendar previous = (Calendar) today.clone();
        previous.set(Calendar.DAY_OF_MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        Calendar following = (Calendar) previous.clone();
        following.add(Calendar.MONTH, 2);
        addNote(1, "那天", "别的日子", 0, 0, date(today, otherDay()) + " 10:00:00");
        addNote(1, "上月初", "上个月", 0, 0, date(previous, 1) + " 10:00:00");
        openCalendar();
        // No note falls on today, so the empty text appears.
        waitFor(() -> visibility(R.id.tv_no_note) == View.VISIBLE);

        tap(otherDay());
        waitFor(() -> listed().equals(List.of("那天")));
        // Once another day is selected, the today marker is hidden.
        assertEquals(View.INVISIBLE, visibility(R.id.img_calendar_today));

        // Paging back a month shows that month's title and lists the note dated on its first day.
        page.findViewById(R.id.ibtn_last_one).performClick();
        assertEquals(title(previous), text(R.id.tv_selected_time));
        waitFor(() -> listed().equals(List.of("上月初")));

        // Paging forward returns to today's month, where today has no notes: the empty text shows
        // and the count badge is hidden.
        page.findViewById(R.id.ibtn_next_one).performClick();
        assertEquals(title(today), text(R.id.tv_selected_time));
        assertEquals(View.VISIBLE, visibility(R.id.img_calendar_today));
        waitFor(() -> visibility(R.id.tv_no_note) == View.VISIBLE);
        assertEquals(View.INVISIBLE, visibility(R.id.view_note_number));

        // One more page reaches next month, where the today marker stays hidden.
        page.findViewById(R.id.ibtn_next_one).performClick();
        assertEquals(title(following), text(R.id.tv_selected_time));
        assertEquals(View.INVISIBLE, visibility(R.id.img_calendar_today));
    }

    @Test
    public void addingFromTheCalendarDatesTheNoteOnTheSelectedDay() {
        installed();
        // work is the new category's id. Home tab 1 selects it, so the add intent must carry that
        // id as tab_selected.
        int work = addCategory("工作", 1, 1);
        openHomeTab(1);
        showCalendar();
        tap(otherDay());
        page.findViewById(R.id.btn_add).performClick();
        // peekNextStartedActivity reads the intent without removing it, so the editor can still be
        // started from it afterwards.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(3, intent.getIntExtra("option", -1));
        String createTime = intent.getStringExtra("create_time");
        // Only the date part of create_time is fixed, to the tapped day; the time of day is only
        // checked for its shape.
        assertTrue(createTime, createTime.matches(date(today, otherDay()) + " \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(work, intent.getIntExtra("tab_selected", -1));
        // isBlock is expected as 1 for this category, which addCategory received with its last
        // argument at 1.
        assertEquals(1, intent.getIntExtra("isBlock", -1));

        EditActivity edit = next(main, EditActivity.class);
        ((EditText) edit.findViewById(R.id.edt_title)).setText("补记");
        ((MyRichEditor) edit.findViewById(R.id.rich_editor)).setHtml("那天的事");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "保存成功！".equals(toast()));
        // The stored note keeps exactly the intent's create time, category and block flag.
        Note saved = notes().get(0);
        assertEquals(createTime, saved.createdTime);
        assertEquals(work, saved.categoryId);
        assertEquals(1, saved.isBlock);
        assertEquals(List.of("补记"), listed());
        // Exactly two home-page list fragments must exist, and each must already list the new
        // note.
        int homeLists = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomepageShowNoteFragment) {
                assertEquals(List.of("补记"), texts(f.getView().findViewById(R.id.brc_untopping), R.id.tv_title));
                homeLists++;
            }
        }
        assertEquals(2, homeLists);
    }

    @Test
    public void lockingTheSelectedCategoryMakesTheCalendarsNewNotePrivate() {
        installed();
        sp().saveBlockPassword("1234");
        addCategory("日记", 1, 0);
        openHomeTab(1);
        showCalendar();
        // The category screen is started over the main screen. Its row 1 is the selected category,
        // and its more menu then lock toggle marks that category private while the calendar still
        // has it selected.
        ClassifyActivity classify = start(ClassifyActivity.class, null);
        laidOut(classify.findViewById(R.id.brc)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibtn_more).performClick();
        laidOut(classify.findViewById(R.id.brc)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibtn_unblock).performClick();
        settle();
        waitFor(() -> visibility(R.id.tv_no_note) == View.VISIBLE);
        page.findViewById(R.id.btn_add).performClick();
        // A note added from the calendar afterwards must be requested as private.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("isBlock", -1));
    }

    @Test
    public void tappingAListedNoteOpensIt() {
        installed();
        Note note = addNote(1, "今天", "今天的事", 0, 0, date(today, today.get(Calendar.DAY_OF_MONTH)) + " 09:00:00");
        openCalendar();
        waitFor(() -> listed().equals(List.of("今天")));
        ((RecyclerView) page.findViewById(R.id.brc)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(4, intent.getIntExtra("option", -1));
        assertEquals(note.id, intent.getIntExtra("noteId", -1));
        EditActivity edit = next(main, EditActivity.class);
        // The editor fills the title after loading the note, so it is polled.
        waitFor(() -> "今天".equals(((EditText) edit.findViewById(R.id.edt_title)).getText().toString()));
    }

    @Test
    public void aSecondDayChosenBeforeTheFirstLoadsListsOnlyItsNotes() {
        installed();
        addNote(1, "今天", "今天的事", 0, 0, date(today, today.get(Calendar.DAY_OF_MONTH)) + " 09:00:00");
        addNote(1, "那天", "别的日子", 0, 0, date(today, otherDay()) + " 10:00:00");
        openCalendar();
        waitFor(() -> listed().equals(List.of("今天")));
        // Two taps in quick succession, the other day and then today. The 600 ms idle and the
        // final exact check confirm the list ends with today's note only, not the other day's.
        tap(otherDay());
        tap(today.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> listed().contains("今天"));
        HomePageTest.idleFor(600);
        assertEquals(List.of("今天"), listed());
    }

    @Test
    public void aDaysNoteWithoutPicturesShowsNone() {
        installed();
        // Three picture names are written onto today's note, so its row shows pictures; the other
        // day's note has none.
        Note trip = addNote(1, "旅行", "海边", 0, 0, date(today, today.get(Calendar.DAY_OF_MONTH)) + " 09:00:00");
        trip.pic1 = trip.pic2 = trip.pic3 = "sea.png";
        db().NoteDao().update(trip).subscribeOn(Schedulers.io()).blockingAwait();
        addNote(1, "那天", "别的日子", 0, 0, date(today, otherDay()) + " 10:00:00");
        openCalendar();
        waitFor(() -> listed().equals(List.of("旅行")));
        // A third day with no notes is tapped first (17 when otherDay is 16, else 16). The list
        // therefore passes through an empty state before the other day's note is bound.
        tap(otherDay() == 16 ? 17 : 16);
        waitFor(() -> visibility(R.id.tv_no_note) == View.VISIBLE);
        HomePageTest.idleFor(600);
        tap(otherDay());
        waitFor(() -> listed().equals(List.of("那天")));
        View row = ((RecyclerView) page.findViewById(R.id.brc)).findViewHolderForAdapterPosition(0).itemView;
        // Each picture view of the bound row must be GONE.
        for (int id : new int[]{R.id.img_1, R.id.img_2, R.id.img_3}) assertEquals(View.GONE, row.findViewById(id).getVisibility());
    }
}
