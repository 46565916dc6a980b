/*
 * Searches undeleted notes by name as the user types and shows the matches in a list that opens
 * the editor. Each text change trims the input and, if it is non-empty, queries the database with
 * a LIKE-style pattern; the callback keeps the notes whose isDelete is 0 and rebuilds the list. An
 * empty result hides the list and shows the empty view instead. A tap on the search field's end
 * drawable clears both the text and the results. A NoteChangeManager listener refreshes matching
 * rows until onDestroy removes it.
 */
package com.sydalia.xygmz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydalia.xygmz.Class.Adapter.CalendarBRCAdapter;
import com.sydalia.xygmz.Class.ImpManager.InputBlockPasswordManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.view.dialog.InputPasswordDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;
import me.jingbin.library.view.OnItemFilterClickListener;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCancel;
    private ByRecyclerView brc;
    private EditText edtTitle;
    private MyDatabase mMyDatabase;
    /**
     * Holds the trimmed search text from the last edit; it starts empty, so no query runs before
     * the user types.
     */
    private String text = "";
    private CalendarBRCAdapter mAdapter;
    /**
     * Result list shared with each new adapter built in initBRC; it holds only notes whose
     * isDelete is 0.
     */
    private List<Note> data = new ArrayList<>();
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();
    private LinearLayout viewNoMessage;
    private LinearLayout viewTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search );

        initView();
        // The text listeners depend on edtTitle, which initView must bind first.
        initEditText();
        notifyNoteChange();
    }

    private void initView() {
        mMyDatabase = MyDatabase.getInstance( this );
        viewTop = findViewById( R.id.view_top );
        edtTitle = findViewById( R.id.edt_title );
        btnCancel = findViewById( R.id.btn_cancel );
        btnCancel.setOnClickListener( this );
        brc = findViewById( R.id.brc );
        viewNoMessage = findViewById( R.id.view_no_message );
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * A non-empty text starts an asynchronous query, while empty text, including whitespace-only
     * text after trimming, clears the results and shows the empty view at once.
     */
    private void getData() {
        if (text != null && text.length() > 0) {
            data.clear();

            // Backslash is escaped first so the escapes added for percent and underscore are not
            // doubled, then the term is wrapped in percent wildcards: "a_b" becomes "%a\_b%".
            CustomDisposable.addDisposable( mMyDatabase.NoteDao().getNotesByName( "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%" ), new Consumer<List<Note>>() {
                @Override
                public void accept(List<Note> notes) throws Exception {
                    // Cleared again here because a query is started on every edit; each result set
                    // replaces the list instead of being added to one that has already arrived.
                    data.clear();
                    if (notes != null) {
                        for(Note note : notes){
                            // Matches in the recycle bin are left out.
                            if(note.isDelete == 0){
                                data.add( note );
                            }
                        }
                    }

                    initBRC();
                }
            } );
        } else {
            data.clear();
            initBRC();
        }
    }

    /**
     * Builds a fresh adapter and listeners every time results are present; with no results it only
     * swaps visibility, so the old adapter stays attached but hidden.
     */
    private void initBRC() {
        if (data.size() > 0) {
            mAdapter = new CalendarBRCAdapter( R.layout.item_calendar_brc, data );
            brc.setAdapter( mAdapter );
            brc.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, true ) );
            brc.setOnItemClickListener( new OnItemFilterClickListener() {
                @Override
                protected void onSingleClick(View v, int position) {
                    // A note with isBlock equal to 1 needs the password dialog's CONFIRM unless a
                    // password was already entered; other notes open directly with the SEARCH
                    // option.
                    if(data.get( position ).isBlock == 1){
                        if(!mInputBlockPasswordManager.getIsInputPassword()) {
                            new InputPasswordDialog( context )
                                    .setOnInputPasswordListener( new InputPasswordDialog.onInputPasswordListener() {
                                        @Override
                                        public void onInputPassword(int inputState) {
                                            if(inputState == InputPasswordDialog.CONFIRM){
                                                Intent intent = new Intent( SearchActivity.this, EditActivity.class );
                                                intent.putExtra("option", EditActivity.SEARCH);
                                                intent.putExtra("noteId", data.get( position ).id);
                                                startActivity( intent );
                                            }
                                        }
                                    } );
                        } else {
                            Intent intent = new Intent( SearchActivity.this, EditActivity.class );
                            intent.putExtra("option", EditActivity.SEARCH);
                            intent.putExtra("noteId", data.get( position ).id);
                            startActivity( intent );
                        }
                    } else {
                        Intent intent = new Intent( SearchActivity.this, EditActivity.class );
                        intent.putExtra("option", EditActivity.SEARCH);
                        intent.putExtra("noteId", data.get( position ).id);
                        startActivity( intent );
                    }
                }
            } );
            brc.setOnItemChildClickListener( new OnItemChildFilterClickListener() {
                @Override
                protected void onSingleClick(View v, int position) {
                    if(v.getId() == R.id.ibtn_to) {
                        Intent intent = new Intent( context, EditActivity.class );
                        intent.putExtra("option", EditActivity.SEARCH);
                        intent.putExtra("noteId", data.get( position ).id);
                        startActivity( intent );
                    }
                }
            } );
            brc.setVisibility(View.VISIBLE);
            viewNoMessage.setVisibility(View.GONE);
        } else {
            brc.setVisibility(View.GONE);
            viewNoMessage.setVisibility(View.VISIBLE);
        }
    }

    private void initEditText() {
        edtTitle.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the end drawable clears the search
                if (motionEvent.getX() >= view.getWidth() - view.getPaddingEnd() - edtTitle.getCompoundDrawables()[2].getBounds().width()) {
                    // setText also triggers afterTextChanged, which calls getData with empty text,
                    // so the list is cleared twice; returning true consumes the touch so the field
                    // does not also handle it.
                    edtTitle.setText( "" );
                    data.clear();
                    initBRC();
                    return true;
                }
                return false;
            }
        } );
        edtTitle.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed so that leading or trailing spaces neither start a query nor change the
                // pattern.
                text = editable.toString().trim();
                getData();
            }
        } );
    }

    private void notifyNoteChange() {
        mOnNoteChangeListener = new NoteChangeManager.onNoteChangeListener() {
            @Override
            public void onNoteAdd(Note note) {

            }

            @Override
            public void onNoteDelete(Note note) {

            }

            @Override
            public void onNoteChange(Note note) {
                // Replaces each shown note that has the same id and redraws its row, so an edit
                // made in the editor appears in the results.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get( i ).id == note.id) {
                        data.set( i, note );
                        mAdapter.notifyItemChanged( i );
                    }
                }
            }

            @Override
            public void onNoteClassifyChange(int beforeCategoryId,Note note) {

            }
        };
        mNoteChangeManager.setOnNoteChangeListener( mOnNoteChangeListener );
    }

    @Override
    protected void onDestroy() {
        // Removes the listener from the singleton manager so this Activity is not called back
        // after it is destroyed.
        mNoteChangeManager.removeOnNoteChangeListener( mOnNoteChangeListener );
        super.onDestroy();
    }
}
