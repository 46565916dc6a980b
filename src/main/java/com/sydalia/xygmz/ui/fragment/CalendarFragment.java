/*
 * Shows a month calendar and, under it, the notes whose creation day matches the selected day and
 * that are not marked deleted. The year, month and day fields hold the selected day and drive the
 * rest. initCalendar seeds them from today and calls getData again whenever a different day is
 * picked. getData queries all notes and filters them into mNotes, the list the adapter reads.
 * Listeners registered with NoteChangeManager and ClassifyManager patch mNotes in place as notes
 * or categories change, and onDestroy removes them. The tab and block values reported by
 * MainActivity are passed on when a note is added.
 */
package com.sydalia.xygmz.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalia.xygmz.Class.Adapter.CalendarBRCAdapter;
import com.sydalia.xygmz.Class.ImpManager.ClassifyManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.utils.DateTranslateUtil;
import com.sydalia.xygmz.utils.EasyDate;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;

/**
 * 日历页面
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    private MyDatabase mMyDatabase;
    private TextView tvSelectedTime;
    private CalendarView calendarView;
    /**
     * year, month and day hold the selected day exactly as the calendar view reports it, and every
     * date key and the create_time extra are built from them.
     */
    private int year;
    private int month;
    private int day;
    private ImageButton ibtnLastOne, ibtnNextOne;
    private TextView tvNoNote, tvNoteNumber;
    private RelativeLayout viewNoteNumber;
    private ByRecyclerView brc;
    /**
     * The adapter is built on this same list object, so it must be changed in place (clear, add,
     * set, remove) and never reassigned, or the list would stop showing updates.
     */
    private List<Note> mNotes = new ArrayList<>();
    private CalendarBRCAdapter mCalendarBRCAdapter;
    /**
     * Dotted key (year.MM.dd) of the day whose notes are loaded; onCalendarSelect uses it to skip
     * reloading the same day, and getData uses it to drop results for a day no longer selected.
     */
    private String last_time;
    private ImageButton btnAdd;
    /**
     * Stay at 1 and 0 until MainActivity reports a tab; both are forwarded to EditActivity when a
     * note is added, and mIsBlock can also be updated by a category change.
     */
    private int mTabSelected = 1;
    private int mIsBlock = 0;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;
    private ClassifyManager mClassifyManager;
    private ClassifyManager.onClassifyChangeListener mOnClassifyChangeListener;
    private ImageView imgCalendarToday;
    private MainActivity mParentActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mParentActivity = (MainActivity) getActivity();
        if (mParentActivity != null) {
            mParentActivity.setOnTabSelectedListener(new MainActivity.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int tabSelected, int isBlock) {
                    mTabSelected = tabSelected;
                    mIsBlock = isBlock;
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initCalendar must run first, because getData builds its key from year, month and day and
        // checks its result against last_time, both of which initCalendar sets.
        initCalendar();
        getData();
        notifyNoteChange();
        notifyClassifyChange();
    }

    private void initLauncher() {

    }

    private void initView(View view) {

        mMyDatabase = MyDatabase.getInstance(context);
        tvSelectedTime = view.findViewById(R.id.tv_selected_time);
        calendarView = view.findViewById(R.id.calendarView);

        tvNoNote = view.findViewById(R.id.tv_no_note);
        viewNoteNumber = view.findViewById(R.id.view_note_number);
        tvNoteNumber = view.findViewById(R.id.tv_note_number);
        brc = view.findViewById(R.id.brc);

        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        ibtnLastOne = view.findViewById(R.id.ibtn_last_one);
        ibtnLastOne.setOnClickListener(this);
        ibtnNextOne = view.findViewById(R.id.ibtn_next_one);
        ibtnNextOne.setOnClickListener(this);

        imgCalendarToday = view.findViewById(R.id.img_calendar_today);
    }

    private void initCalendar() {

        // Starts on today, so the first load shows today's notes.
        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();
        day = calendarView.getCurDay();
        tvSelectedTime.setText(year + "年" + month + "月");

        // Zero padding makes the key comparable as text with the day part of createdTime, e.g.
        // month 3 and day 5 become 03 and 05, giving year.03.05.
        String month_str = String.format("%02d", month);
        String day_str = String.format("%02d", day);
        last_time = year + "." + month_str + "." + day_str;

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {

                year = calendar.getYear();
                month = calendar.getMonth();
                day = calendar.getDay();
                String selectedTime = year + "年" + month + "月";
                tvSelectedTime.setText(selectedTime);

                // The today marker shows only when all three parts match the current date; any
                // other day hides it with INVISIBLE, which keeps its space.
                if (year == calendarView.getCurYear() && month == (calendarView.getCurMonth())
                        && day == calendarView.getCurDay()) {
                    imgCalendarToday.setVisibility(View.VISIBLE);
                } else {
                    imgCalendarToday.setVisibility(View.INVISIBLE);
                }


                String to_get_month = String.format("%02d", month);
                String to_get_day = String.format("%02d", day);
                String to_get_date = year + "." + to_get_month + "." + to_get_day;

                // Re-selecting the day already shown does nothing. Otherwise the old rows are
                // reported removed here, before getData clears mNotes and later reports the new
                // rows as inserted, so the adapter's count stays in step with the list.
                if (!(to_get_date.equals(last_time))) {
                    if (mNotes.size() > 0) {
                        mCalendarBRCAdapter.notifyItemRangeRemoved(0, mNotes.size());
                    }
                    getData();
                    // getData's callback compares its key with last_time, so last_time must hold
                    // the new key by the time the query emits.
                    last_time = to_get_date;
                }
            }
        });
    }

    /**
     * Loads the selected day's notes. It builds the dotted key, empties mNotes and subscribes to
     * the full note list. When the list emits, it keeps notes whose createdTime day equals the key
     * and whose isDelete is 0. The first load creates the adapter; later loads report the inserted
     * range and refresh the count.
     */
    private void getData() {

        showLoading(false);
        String to_get_month = String.format("%02d", month);
        String to_get_day = String.format("%02d", day);
        String time = year + "." + to_get_month + "." + to_get_day;
        // Emptied before the query so the list holds nothing while loading; onCalendarSelect has
        // already reported the old rows removed.
        mNotes.clear();

        CustomDisposable.addDisposable(mMyDatabase.NoteDao().getAllNotes(), new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                if (!time.equals(last_time)) return;//已选了别的日期，丢弃此结果
                for (Note note : notes) {

                    // Both conditions must hold: same day as the key and isDelete equal to 0; any
                    // other isDelete value hides the note.
                    if (DateTranslateUtil.YMDHMSToYMD(note.createdTime).equals(time)&&note.isDelete==0) {
                        mNotes.add(note);
                    }
                }

                // The adapter is created lazily on the first result, and initBRC also sets the
                // count; later results reuse it.
                if (mCalendarBRCAdapter == null) {
                    initBRC();
                } else {
                    if (mNotes.size() > 0) {
                        mCalendarBRCAdapter.notifyItemRangeInserted(0, mNotes.size());
                    }
                    initNoteNumber();
                }

                dismissLoading();
                CustomDisposable.clear();
            }
        });
    }

    /**
     * Binds the adapter to mNotes and uses a vertical layout with reverseLayout set to true, so
     * position 0 is drawn at the bottom and notes appended later appear above it.
     */
    private void initBRC() {
        mCalendarBRCAdapter = new CalendarBRCAdapter(R.layout.item_calendar_brc, mNotes);
        brc.setAdapter(mCalendarBRCAdapter);
        brc.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, true));
        brc.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Positions outside the list, for example from a tap while the list is being
                // reloaded, are ignored.
                if (position < 0 || position >= mNotes.size()) {
                    return;
                } else {
                    Intent intent =new Intent(requireContext(), EditActivity.class);
                    intent.putExtra("option", EditActivity.CALENDAR_CHANGE);
                    intent.putExtra("noteId", mNotes.get(position).id);
                    startActivity(intent);
                }
            }
        });
        brc.setOnItemChildClickListener(new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View v, int position) {

                // Only the child view with id ibtn_to opens the note; taps on other children are
                // ignored.
                if (v.getId() == R.id.ibtn_to) {
                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("option", EditActivity.CALENDAR_CHANGE);
                    intent.putExtra("noteId", mNotes.get(position).id);
                    startActivity(intent);
                }
            }
        });

        initNoteNumber();
    }

    /**
     * Either the list and the count badge are shown, or only the empty-day text; an empty list
     * gives the second case.
     */
    private void initNoteNumber() {
        if (mNotes != null && mNotes.size() > 0) {
            tvNoNote.setVisibility(View.INVISIBLE);
            brc.setVisibility(View.VISIBLE);

            tvNoteNumber.setText(String.valueOf(mNotes.size()));
            viewNoteNumber.setVisibility(View.VISIBLE);

        } else {
            tvNoNote.setVisibility(View.VISIBLE);
            brc.setVisibility(View.INVISIBLE);

            viewNoteNumber.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The arrow buttons only page the calendar; the selected day and list change only if the
        // calendar then reports a selection.
        if (id == R.id.ibtn_last_one) {
            calendarView.scrollToPre();
        } else if (id == R.id.ibtn_next_one) {
            calendarView.scrollToNext();
        } else if (id == R.id.btn_add) {
            Intent intent=new Intent(requireContext(), EditActivity.class);
            intent.putExtra("option", EditActivity.CALENDAR_ADD);
            String month_str = String.format("%02d", month);
            String day_str = String.format("%02d", day);
            // Uses dashes, not the dotted key format: the selected day with the current clock
            // time, e.g. month 3 and day 5 give year-03-05 followed by the time, so the new note
            // is created on the day being viewed.
            String time = year + "-" + month_str + "-" + day_str + " " + EasyDate.getHoursMinutesAndSeconds();
            intent.putExtra("create_time", time);
            intent.putExtra("tab_selected", mTabSelected);
            intent.putExtra("isBlock", mIsBlock);
            startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds a listener that keeps mNotes in step with edits elsewhere, then registers it. Each
     * callback rebuilds the selected-day key and ignores notes whose createdTime falls on another
     * day.
     */
    public void notifyNoteChange() {

        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteAdd(Note mNote) {

                String month_str = String.format("%02d", month);
                String day_str = String.format("%02d", day);
                String time = year + "." + month_str + "." + day_str;
                if (DateTranslateUtil.YMDHMSToYMD(mNote.createdTime).equals(time)) {

                    // add the note only if it is not already in the list
                    boolean exists = false;
                    // The same note can arrive again after getData has already loaded it, so it is
                    // matched by id to avoid a duplicate row.
                    for (int i = 0; i < mNotes.size(); i++) {
                        if (mNotes.get(i).id == mNote.id) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        // Appended at the end, which the reversed layout draws at the top.
                        mNotes.add(mNote);
                        mCalendarBRCAdapter.notifyItemInserted(mNotes.size() - 1);
                    }
                    // Runs even when the note was already listed, so the count always reflects
                    // mNotes.
                    initNoteNumber();
                }

            }

            @Override
            public void onNoteChange(Note mNote) {
                String month_str = String.format("%02d", month);
                String day_str = String.format("%02d", day);
                String time = year + "." + month_str + "." + day_str;
                if (DateTranslateUtil.YMDHMSToYMD(mNote.createdTime).equals(time)) {
                    for (int i = 0; i < mNotes.size(); i++) {

                        if (mNotes.get(i).id == mNote.id) {

                            // The whole entry is replaced by the new instance. A note that is not
                            // already in mNotes is not added here.
                            mNotes.set(i, mNote);
                            mCalendarBRCAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNoteDelete(Note mNote) {
                String month_str = String.format("%02d", month);
                String day_str = String.format("%02d", day);
                String time = year + "." + month_str + "." + day_str;
                if (DateTranslateUtil.YMDHMSToYMD(mNote.createdTime).equals(time)) {
                    for (int i = 0; i < mNotes.size(); i++) {

                        if (mNotes.get(i).id == mNote.id) {

                            // remove(int) removes by index; the following notify uses the same
                            // index.
                            mNotes.remove(i);

                            mCalendarBRCAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    initNoteNumber();
                }
            }

            @Override
            public void onNoteClassifyChange(int categoryId, Note note) {

            }
        };

        // Registered once from onViewCreated and removed in onDestroy.
        mNoteChangeManager.setOnNoteChangeListener(mOnNoteChangeListener);


    }

    /**
     * Registers a listener whose only active callback is onClassifyChange. It copies the
     * category's isPrivate value into isBlock for each listed note in that category and refreshes
     * those rows. If the category is the selected tab, it also updates mIsBlock for later adds.
     */
    public void notifyClassifyChange() {
        mClassifyManager = ClassifyManager.getInstance();
        mOnClassifyChangeListener = new ClassifyManager.onClassifyChangeListener() {
            @Override
            public void onClassifyAdd(int position, TabClassify tabClassify) {

            }

            @Override
            public void onClassifyChange(int position, TabClassify tabClassify) {
                if (mNotes != null && mNotes.size() > 0) {
                    for (int i = 0; i < mNotes.size(); i++) {
                        if (mNotes.get(i).categoryId == tabClassify.id) {
                            mNotes.get(i).isBlock = tabClassify.isPrivate;
                            mCalendarBRCAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // Only the selected tab's block value is forwarded on add, so only that category
                // updates mIsBlock.
                if (mTabSelected == tabClassify.id) {
                    mIsBlock = tabClassify.isPrivate;
                }
            }

            @Override
            public void onClassifyDelete(int position) {

            }
        };
        mClassifyManager.setOnClassifyChangeListener(mOnClassifyChangeListener);
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed here so the managers stop calling into this fragment after it
        // is destroyed.
        mNoteChangeManager.removeOnNoteChangeListener(mOnNoteChangeListener);
        mClassifyManager.removeOnClassifyChangeListener(mOnClassifyChangeListener);
        super.onDestroy();
    }

}
