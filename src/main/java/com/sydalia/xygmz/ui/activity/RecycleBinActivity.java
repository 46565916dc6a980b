/*
 * Lists the notes flagged as deleted and lets the user open, permanently delete or restore each
 * one. onCreate binds the views, loads every note from the Room database and keeps those with
 * isDelete set, and only then builds the list adapter over the shared mNotes list. A long press
 * opens a dialog whose choice runs delete or recover; both change the database first and update
 * mNotes, the adapter and the empty view only in their completion callbacks. A listener registered
 * with NoteChangeManager keeps displayed notes current and is removed in onDestroy.
 */
package com.sydalia.xygmz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydalia.xygmz.Class.Adapter.CalendarBRCAdapter;
import com.sydalia.xygmz.Class.ImpManager.InputBlockPasswordManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Manager.CustomDisposable;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.NoteService;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.utils.NetworkCheckUtil;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.view.dialog.InputPasswordDialog;
import com.sydalia.xygmz.view.dialog.RecyclerBinCheckDialog;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.view.OnItemChildFilterClickListener;
import me.jingbin.library.view.OnItemFilterClickListener;

public class RecycleBinActivity extends BaseActivity {

    private ByRecyclerView brc;
    /**
     * Backs the adapter directly, because the adapter is built over this same list, so each add,
     * remove or set here must be paired with the matching notify call on mAdapter.
     */
    private List<Note> mNotes = new ArrayList<>();
    private CalendarBRCAdapter mAdapter;
    private MyDatabase mMyDatabase;
    private NoteChangeManager.onNoteChangeListener mOnNoteChangeListener;
    private NoteChangeManager mNoteChangeManager = NoteChangeManager.getInstance();
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();
    private Toolbar toolbar;
    private LinearLayout viewNoMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_recycle_bin );

        // initView must run before initData, because initData's callback calls initBRC, which uses
        // brc and viewNoMessage.
        initView();
        initData();
        notifyNoteChange();
    }

    private void initView() {
        toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setHomeAsUpIndicator( R.mipmap.classify_back );
        }

        brc = findViewById( R.id.brc );
        viewNoMessage = findViewById( R.id.view_no_message );
    }

    private void initBRC() {
        mAdapter = new CalendarBRCAdapter( R.layout.item_calendar_brc, mNotes );
        brc.setAdapter( mAdapter );
        // Reverse layout draws position 0 at the bottom, so the note loaded first appears lowest
        // on screen.
        brc.setLayoutManager( new LinearLayoutManager( context, LinearLayoutManager.VERTICAL, true ) );
        brc.setOnItemClickListener( new OnItemFilterClickListener() {
            @Override
            protected void onSingleClick(View v, int position) {
                // A note with isBlock equal to 1 opens only after the password check: if no
                // password has been entered yet, the dialog opens the editor only when it reports
                // CONFIRM; otherwise the editor opens at once.
                if(mNotes.get( position ).isBlock == 1){
                    if(!mInputBlockPasswordManager.getIsInputPassword()) {
                        new InputPasswordDialog( context )
                                .setOnInputPasswordListener( new InputPasswordDialog.onInputPasswordListener() {
                                    @Override
                                    public void onInputPassword(int inputState) {
                                        if(inputState == InputPasswordDialog.CONFIRM){
                                            Intent intent = new Intent( RecycleBinActivity.this, EditActivity.class );
                                            // EditActivity receives the RECYCLE_BIN option and the
                                            // note id, not the note object, so it reads the note
                                            // itself by id.
                                            intent.putExtra("option", EditActivity.RECYCLE_BIN);
                                            intent.putExtra("noteId", mNotes.get( position ).id);
                                            startActivity( intent );
                                        }
                                    }
                                } );
                    } else {
                        Intent intent = new Intent( RecycleBinActivity.this, EditActivity.class );
                        intent.putExtra("option", EditActivity.RECYCLE_BIN);
                        intent.putExtra("noteId", mNotes.get( position ).id);
                        startActivity( intent );
                    }
                } else {
                    Intent intent = new Intent( RecycleBinActivity.this, EditActivity.class );
                    intent.putExtra("option", EditActivity.RECYCLE_BIN);
                    intent.putExtra("noteId", mNotes.get( position ).id);
                    startActivity( intent );
                }
            }
        } );
        brc.setOnItemChildClickListener( new OnItemChildFilterClickListener() {
            @Override
            protected void onSingleClick(View v, int position) {
                // Only the ibtn_to child button reacts; it opens the editor without the password
                // check applied to item clicks.
                if(v.getId() == R.id.ibtn_to) {
                    Intent intent = new Intent( context, EditActivity.class );
                    intent.putExtra("option", EditActivity.RECYCLE_BIN);
                    intent.putExtra("noteId", mNotes.get( position ).id);
                    startActivity( intent );
                }
            }
        } );
        brc.setOnItemLongClickListener( new ByRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View v, int position) {
                RecyclerBinCheckDialog dialog = new RecyclerBinCheckDialog( context );
                dialog.setOnOperateListener( new RecyclerBinCheckDialog.onOperateListener() {
                    @Override
                    public void onOperate(int option) {
                        // Option 0 deletes the note for good and option 1 restores it; any other
                        // value leaves the dialog open and changes nothing.
                        if (option == 0){
                            delete( position,dialog );
                        } else if(option == 1){
                            recover( position,dialog );
                        }
                    }
                } );

                // Returning true consumes the long press so that no ordinary click follows it.
                return true;
            }
        } );
        // Shows the empty view when no deleted notes were found, for example when initData kept
        // zero of the loaded notes.
        if(mNotes.size() == 0){
            viewNoMessage.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Removes the note row by its id, then updates the screen and syncs the server in the
     * completion callback. The position is captured when the dialog is used, so it must still
     * match mNotes when the callback runs.
     */
    private void delete(int position,RecyclerBinCheckDialog dialog){
        final Note note = mNotes.get( position );
        // The Completable is only described here; CustomDisposable.addDisposable subscribes to it
        // and runs the Action once it completes.
        Completable completable = mMyDatabase.NoteDao().deleteNoteCompleteById(note.id);
        // The loading indicator is hidden only on success, by dismissLoading inside the callback.
        showLoading(false);
        CustomDisposable.addDisposable( completable, new Action() {
            @Override
            public void run() throws Exception {
                // The list is changed only after the database delete completes, so a failed delete
                // leaves the row on screen.
                mNotes.remove( position );
                mAdapter.notifyItemRemoved( position );
                ToastUtil.shortToast(context,"删除成功！");
                if(mNotes.size() == 0){
                    viewNoMessage.setVisibility( View.VISIBLE );
                } else {
                    viewNoMessage.setVisibility( View.GONE );
                }
                dialog.dismiss();
                // Notes that were synced also have to be removed on the server
                if (note.contentId != null) {
                    deleteInternetRequest(note.contentId);
                }
                dismissLoading();
                // Clears the disposables held by CustomDisposable once this operation has
                // finished.
                CustomDisposable.clear();
            }
        } );
    }

    /**
     * Asks the server to delete the synced copy identified by contentId. Without a usable network
     * it only shows a toast; with an empty token it sends nothing and shows nothing.
     */
    private void deleteInternetRequest( Integer id) {
        if(NetworkCheckUtil.isNetUsable(context)) {
            String token = getToken();
            if (!token.equals("")) {
                // A new NoteService is created from the Retrofit instance for each call, and the
                // id is sent as a string, so contentId 42 becomes "42".
                NetworkManager.getInstance()
                        .initRetrofitRxJava()
                        .create( NoteService.class )
                        .deleteOneNote( token, String.valueOf( id ) )
                        .compose( NetworkManager.applySchedulers( new BaseObserver<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        Log.e( "TAGG", result.getCode() + " " + result.getMessage() );
                        ToastUtil.customTimeToast(context,"同步成功！",500);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        Log.e( "TAGG", "error:"+e.toString() );
                    }
                } ) );
            }
        } else {
            ToastUtil.customTimeToast(context,"无网络连接，未同步！",500);
        }
    }

    /**
     * Restores a note by clearing isDelete, writing it back, and then running the two TabClassify
     * count updates in sequence, because andThen starts each step only after the previous one
     * completes.
     */
    private void recover(int position,RecyclerBinCheckDialog dialog){
        final Note note = mNotes.get( position );
        note.isDelete = 0;
        CustomDisposable.addDisposable( mMyDatabase.NoteDao().update(note).andThen( mMyDatabase.TabClassifyDao().updateTabClassifyNumbersExceptId1() ).andThen( mMyDatabase.TabClassifyDao().updateTabClassifyNumbersId1() ), new Action() {
            @Override
            public void run() throws Exception {
                // Saved before any change, because categoryId may be overwritten below.
                int beforeCategoryId = note.categoryId;

                mNoteChangeManager.addNote( note );

                // Also announce the note under category 1 when it belongs elsewhere
                if (beforeCategoryId != 1) {
                    // The same Note object is changed after the database write, so the stored row
                    // keeps its real category while listeners receive a second add under category
                    // 1; after this, the note held in memory has categoryId 1.
                    note.categoryId = 1;
                    mNoteChangeManager.addNote( note );
                }
                // Removing the row is safe here because the note is no longer deleted and so no
                // longer belongs in the recycle bin list.
                mNotes.remove( position );
                mAdapter.notifyItemRemoved( position );
                ToastUtil.shortToast(context,"恢复成功！");
                if(mNotes.size() == 0){
                    viewNoMessage.setVisibility( View.VISIBLE );
                } else {
                    viewNoMessage.setVisibility( View.GONE );
                }
                dialog.dismiss();
                CustomDisposable.clear();
            }
        } );
    }

    private void initData() {
        // Loading stays visible until the query callback has filled mNotes and built the list.
        showLoading(false);
        mMyDatabase = MyDatabase.getInstance(context);
        CustomDisposable.addDisposable( mMyDatabase.NoteDao().getAllNotes() , new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                for(Note note : notes){
                    if(note.isDelete == 1){
                        // Only notes with isDelete equal to 1 are kept, so the list holds just the
                        // recycle bin contents.
                        mNotes.add( note );
                    }
                }
                initBRC();
                dismissLoading();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
        }

        // Returns true for every menu item, handled or not.
        return true;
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
                // Matches on id rather than on object identity and swaps in the new Note, so an
                // edit made in EditActivity shows up here without a reload.
                for (int i = 0; i < mNotes.size(); i++) {
                    if (mNotes.get( i ).id == note.id) {
                        mNotes.set( i, note );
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
        // Unregisters the listener so the shared singleton manager does not keep calling into this
        // Activity after it is gone.
        mNoteChangeManager.removeOnNoteChangeListener( mOnNoteChangeListener );
        super.onDestroy();
    }
}
