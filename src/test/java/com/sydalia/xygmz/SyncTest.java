package com.sydalia.xygmz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalia.xygmz.Class.Adapter.ClassifyAddBRCAdapter;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.NoteService;
import com.sydalia.xygmz.network.bean.request.NoteBean;
import com.sydalia.xygmz.network.bean.request.NotesFullSyncBean;
import com.sydalia.xygmz.network.bean.request.TabClassifyBean;
import com.sydalia.xygmz.ui.activity.ClassifyActivity;
import com.sydalia.xygmz.ui.activity.EditActivity;
import com.sydalia.xygmz.ui.activity.GuideActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.activity.RecycleBinActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.StandInBackend;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What reaches the backend, and what comes back, when the app syncs. */
public class SyncTest extends AppTest {

    private void offline() {
        // A null active network is read as no connection, which leads to the no-network toast and
        // no request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private TabClassify category(int id) {
        // Reads one category on the io scheduler and blocks for its first emission, so each call
        // sees the row as currently stored.
        return db().TabClassifyDao().getClassifyById(id).subscribeOn(Schedulers.io()).blockingFirst();
    }

    private StandInBackend.Category serverCategory(String name) {
        // Scans the server's categories by name and returns null while none matches, which is what
        // the waits poll on.
        for (StandInBackend.Category c : backend.categories.values()) {
            if (c.name.equals(name)) return c;
        }
        return null;
    }

    private View item(RecyclerView brc, int position) {
        // RecyclerView binds rows later than the data change, so this waits until a holder exists
        // at the position before taking its view.
        waitFor(() -> brc.findViewHolderForAdapterPosition(position) != null);
        return brc.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(RecyclerView brc, int position, int id) {
        return item(brc, position).findViewById(id);
    }

    /** Types html into the editor as its page reports it. */
    private void type(EditActivity edit, String html) throws Exception {
        WebView editor = edit.findViewById(R.id.rich_editor);
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(html, "UTF-8"));
    }

    private String picture(String name) throws Exception {
        // Writes the name's own bytes into a file under the app's files dir, so the note refers to
        // a real local picture file for the upload to send.
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f.getPath();
    }

    private List<String> sent() {
        // Copies the request log so that requests made later cannot change a list that is already
        // being compared.
        return new ArrayList<>(backend.requests);
    }

    private MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    @Test
    public void guideSyncsAllOnceOnALaterStart() {
        installed();
        // Marks the default category as not yet synced, so the guide has to send it.
        sp().saveIsSyncAllClassify(false);
        login();
        GuideActivity guide = start(GuideActivity.class, null);
        // saveId is set once the server has accepted the category and returned its id.
        waitFor(() -> category(1).saveId != null);
        assertEquals("同步成功", toast());
        assertEquals("全部", backend.categories.get(category(1).saveId).name);
        assertTrue(sp().isSyncAllClassify());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        GuideActivity later = start(GuideActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // Both guide starts together sent a single category/add, because the stored flag stops a
        // second sync.
        assertEquals(Arrays.asList("user/login", "category/add"), sent());
    }

    @Test
    public void guideLeavesAllUnsyncedLoggedOutRefusedOrOffline() {
        installed();
        sp().saveIsSyncAllClassify(false);
        // Logged out, the guide moves on to the next activity without sending anything.
        GuideActivity guide = start(GuideActivity.class, null);
        assertNotNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(sent().isEmpty());

        // An expired token gets the add refused: saveId stays null and the flag stays false.
        sp().saveTokenAndPersonMessage("expired", "", "", "");
        start(GuideActivity.class, null);
        waitFor(() -> "同步失败".equals(toast()));
        assertNull(category(1).saveId);
        assertFalse(sp().isSyncAllClassify());

        offline();
        GuideActivity off = start(GuideActivity.class, null);
        assertEquals("无网络连接，未同步！", toast());
        assertNotNull(shadowOf(off).getNextStartedActivity());
        // Offline, the third start sends nothing, so the refused add is still the only request.
        assertEquals(Collections.singletonList("category/add"), sent());
    }

    @Test
    public void classifyDialogAddsAndRenamesOnServer() {
        installed();
        login();
        ClassifyActivity classify = start(ClassifyActivity.class, null);
        classify.findViewById(R.id.btn_new_classify).performClick();
        ((EditText) latestDialog().findViewById(R.id.edt)).setText("工作");
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> serverCategory("工作") != null);
        waitFor(() -> category(2).saveId != null);
        // The new category is local id 2, after the default one, and its saveId must equal the id
        // the server gave it.
        assertEquals(serverCategory("工作").id, category(2).saveId);

        RecyclerView brc = classify.findViewById(R.id.brc);
        // Renaming row 1 sends category/update for the same server id rather than adding a second
        // category.
        row(brc, 1, R.id.ibtn_rename).performClick();
        ((EditText) latestDialog().findViewById(R.id.edt)).setText("学习");
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> serverCategory("学习") != null);
        assertEquals(category(2).saveId, serverCategory("学习").id);
        assertEquals(Arrays.asList("user/login", "category/add", "category/update"), sent());

        offline();
        classify.findViewById(R.id.btn_new_classify).performClick();
        ((EditText) latestDialog().findViewById(R.id.edt)).setText("生活");
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "无网络连接，未同步！".equals(toast()));
        // Offline, adding a category records no fourth request.
        assertEquals(3, sent().size());
    }

    @Test
    public void classifyRowsLockUnlockDeleteAndReorderOnServer() {
        installed();
        login();
        sp().saveBlockPassword("1234");
        int work = addCategory("工作", 1, 0);
        int home = addCategory("家庭", 2, 0);
        int trip = addCategory("旅行", 3, 0);
        startMain();
        // Starting MainActivity syncs the three local categories, each of which gets its saveId.
        waitFor(() -> category(trip).saveId != null && category(home).saveId != null && category(work).saveId != null);
        StandInBackend.Category w = backend.categories.get(category(work).saveId);

        ClassifyActivity classify = start(ClassifyActivity.class, null);
        RecyclerView brc = classify.findViewById(R.id.brc);
        // The same button locks and then unlocks, and each click flips isPrivate on the server
        // category.
        row(brc, 1, R.id.ibtn_unblock).performClick();
        waitFor(() -> w.isPrivate == 1);
        row(brc, 1, R.id.ibtn_unblock).performClick();
        waitFor(() -> w.isPrivate == 0);

        // Captures the server id before deleting, because the local row goes away with the
        // category.
        Integer homeId = category(home).saveId;
        row(brc, 2, R.id.ibtn_delete).performClick();
        waitFor(() -> !backend.categories.containsKey(homeId));

        ((ClassifyAddBRCAdapter) brc.getAdapter()).onItemMove(1, 2);
        shadowOf(classify).clickMenuItem(android.R.id.home);
        waitFor(() -> w.sorted == 2);
        assertEquals(1, backend.categories.get(category(trip).saveId).sorted);
        assertTrue(sent().containsAll(Arrays.asList("category/lock/" + w.id, "category/unlock/" + w.id, "category/remove/" + homeId)));
    }

    @Test
    public void movingSyncedNotesSendsCategoryMove() {
        installed();
        login();
        int work = addCategory("工作", 1, 0);
        addNote(1, "买菜", "牛奶", 0, 0, "2024-05-01 10:00:00");
        MainActivity main = startMain();
        // The move needs the note's contentId and work's saveId, so the test waits for both
        // uploads.
        waitFor(() -> notes().get(0).contentId != null && category(work).saveId != null);
        StandInBackend.Note server = backend.notes.get(notes().get(0).contentId);

        item(main.findViewById(R.id.brc_untopping), 0).performLongClick();
        main.findViewById(R.id.ibtn_move_bottom).performClick();
        settle();
        RecyclerView targets = latestDialog().findViewById(R.id.brc);
        // Ticks the second target in the move dialog, which is the work category.
        row(targets, 1, R.id.ckb).performClick();
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        // The server note's categoryId must become work's saveId, not its local id.
        waitFor(() -> category(work).saveId.equals(server.categoryId));
        assertEquals(work, notes().get(0).categoryId);
    }

    @Test
    public void savingNoteUploadsPicturesAndKeepsContentId() throws Exception {
        installed();
        login();
        String one = picture("one.png");
        // option 0 with tab_selected 1 and isBlock 0 opens the editor for a new, unlocked note in
        // category 1.
        Intent add = new Intent(app, EditActivity.class).putExtra("option", 0).putExtra("tab_selected", 1).putExtra("isBlock", 0);
        EditActivity edit = start(EditActivity.class, add);
        ((EditText) edit.findViewById(R.id.edt_title)).setText("旅行");
        type(edit, "海边<img src=\"" + one + "\" alt=\"a\" width=\"100\">");
        // Pressing back saves the note, which starts the picture upload and then the content save.
        edit.onBackPressed();
        waitFor(() -> !notes().isEmpty() && notes().get(0).contentId != null);
        Note note = notes().get(0);
        StandInBackend.Note server = backend.notes.get(note.contentId);
        // A single picture goes through file/upload before content/save.
        assertEquals(Arrays.asList("user/login", "file/upload", "content/save"), sent());
        assertEquals("旅行", server.title);
        // The saved server content refers to the uploaded file's url in place of the local path.
        assertTrue(server.content.contains(backend.baseUrl() + "files/"));
        assertFalse(server.content.contains(one));

        String two = picture("two.png");
        // option 1 with noteId opens the same note for changes.
        Intent change = new Intent(app, EditActivity.class).putExtra("option", 1).putExtra("noteId", note.id);
        EditActivity again = start(EditActivity.class, change);
        ((EditText) again.findViewById(R.id.edt_title)).setText("旅行二");
        type(again, "海边<img src=\"" + one + "\"><img src=\"" + two + "\">");
        again.onBackPressed();
        waitFor(() -> "旅行二".equals(backend.notes.get(note.contentId).title));
        // Two pictures take the batch upload, and the note is saved under the same contentId, so
        // the server still has one note.
        assertEquals(Arrays.asList("file/upload/batch", "content/save"), sent().subList(3, 5));
        assertEquals(1, backend.notes.size());
        assertEquals(note.contentId, notes().get(0).contentId);

        // A third save with no new html still keeps the local path in pic1, while the server
        // content holds no local path.
        EditActivity third = start(EditActivity.class, change);
        ((EditText) third.findViewById(R.id.edt_title)).setText("旅行三");
        third.onBackPressed();
        waitFor(() -> "旅行三".equals(backend.notes.get(note.contentId).title));
        assertEquals(one, notes().get(0).pic1);
        assertFalse(backend.notes.get(note.contentId).content.contains(one));
    }

    @Test
    public void deletingSyncedNoteFromRecycleBinRemovesItOnServer() {
        installed();
        login();
        addNote(1, "旧事", "作废", 0, 1, "2024-05-01 10:00:00");
        startMain();
        waitFor(() -> notes().get(0).contentId != null);
        Integer id = notes().get(0).contentId;
        assertTrue(backend.notes.containsKey(id));

        RecycleBinActivity bin = start(RecycleBinActivity.class, null);
        item(bin.findViewById(R.id.brc), 0).performLongClick();
        latestDialog().findViewById(R.id.view_delete).performClick();
        waitFor(() -> !backend.notes.containsKey(id));
        assertTrue(sent().contains("content/remove/" + id));
        assertTrue(notes().isEmpty());
    }

    /** Another device of the same user syncs a category "旅行" with two notes in it. */
    private void otherDevice(String token) {
        NoteBean note = new NoteBean(null, null, 0, 0, "机票", "0\n<p>周五</p>", "99", "周五", R.drawable.bg_null,
                "2024-04-01 09:00:00", "2024-04-01 09:00:00");
        NoteBean hotel = new NoteBean(null, null, 0, 0, "酒店", "0\n<p>两晚</p>", "98", "两晚", R.drawable.bg_null,
                "2024-04-01 08:00:00", "2024-04-01 08:00:00");
        NotesFullSyncBean body = new NotesFullSyncBean(Arrays.asList(note, hotel),
                Arrays.asList(new TabClassifyBean(null, "全部", 0, 0, "2024-04-01 08:00:00"),
                        new TabClassifyBean(null, "旅行", 1, 0, "2024-04-01 08:00:00")));
        // Sends a full sync through a fresh client and blocks for the reply, so the server holds
        // both notes and both categories before the app starts.
        NetworkManager.getInstance().initRetrofitRxJava().create(NoteService.class).fullSyncNotes(token, body).blockingFirst();
        // Puts both server notes into the travel category, using its server id.
        for (StandInBackend.Note n : backend.notes.values()) n.categoryId = serverCategory("旅行").id;
    }

    @Test
    public void homePageFullSyncSendsAndAppliesServerState() {
        installed();
        otherDevice(login());
        int work = addCategory("工作", 1, 0);
        addCategory("家庭", 2, 0);
        Note local = addNote(work, "会议", "九点", 0, 0, "2024-05-01 10:00:00");
        MainActivity main = startMain();
        // Starting MainActivity merges both ways: the one local note goes up and the two server
        // notes come down, three in all.
        waitFor(() -> notes().size() == 3 && category(work).saveId != null);
        waitFor(() -> notes().get(0).contentId != null && notes().get(1).contentId != null);

        StandInBackend.Note sent = backend.notes.get(notes().get(0).contentId);
        assertEquals("会议", sent.title);
        // On the server, the uploaded note's contentId field holds the local note id as a string.
        assertEquals(String.valueOf(local.id), sent.contentId);
        assertEquals(work, notes().get(0).categoryId);
        assertEquals(serverCategory("全部").id, category(1).saveId);
        assertEquals("机票", notes().get(1).title);
        assertEquals("周五", notes().get(1).text);
        List<TabClassify> tabs = db().TabClassifyDao().getAllClassify().subscribeOn(Schedulers.io()).blockingFirst();
        // Four local tabs: the default, work, home and travel, the last taken from the server with
        // its server id.
        assertEquals(4, tabs.size());
        TabClassify trip = tabs.stream().filter(t -> t.name.equals("旅行")).findFirst().get();
        assertEquals(serverCategory("旅行").id, trip.saveId);
        assertEquals(trip.id, notes().get(1).categoryId);
        assertEquals(trip.id, notes().get(2).categoryId);
        // The default tab shows the count of all three notes, and the list shows the local note
        // before the two server ones.
        assertEquals(List.of("全部(3)", "工作", "家庭", "旅行"), ClassifyTest.texts(main.findViewById(R.id.tab_home_page), R.id.tv));
        assertEquals(List.of("会议", "机票", "酒店"), ClassifyTest.texts(HomePageTest.shownPage(main).findViewById(R.id.brc_untopping), R.id.tv_title));
        // The server ends with the two categories it had plus work and home, and all three notes.
        assertEquals(4, backend.categories.size());
        assertEquals(3, backend.notes.size());
    }

    @Test
    public void fullSyncBringsServerNotesToAnEmptyDevice() {
        installed();
        otherDevice(login());
        startMain();
        waitFor(() -> notes().size() == 2);
        Note note = notes().get(0);
        assertEquals("机票", note.title);
        // Each downloaded note keeps the server note's id as its contentId.
        assertEquals(backend.notes.values().iterator().next().id, note.contentId);
    }

    @Test
    public void homePageSendsNothingLoggedOutAndWarnsOffline() {
        installed();
        addNote(1, "会议", "九点", 0, 0, "2024-05-01 10:00:00");
        startMain();
        // Logged out, starting main sends nothing.
        assertTrue(sent().isEmpty());

        login();
        offline();
        startMain();
        assertEquals("无网络连接，未同步！", toast());
        // Offline after login, the login request is the only one recorded.
        assertEquals(Collections.singletonList("user/login"), sent());
    }

    @Test
    public void fullSyncDownloadsTheServerNotesPictures() {
        installed();
        otherDevice(login());
        // Adds a picture url to one server note's content, which the full sync must download into
        // downloadPicFiles.
        backend.notes.values().iterator().next().content += "<img src=\"" + backend.baseUrl() + "files/head.png\">";
        startMain();
        File saved = new File(app.getFilesDir(), "downloadPicFiles");
        waitFor(() -> saved.list() != null && saved.list().length == 1);
    }

    @Test
    public void movingAfterAnEarlierCategoryIsDeletedSendsTheChosenOne() {
        installed();
        login();
        int work = addCategory("工作", 1, 0);
        int life = addCategory("生活", 2, 0);
        addNote(1, "买菜", "牛奶", 0, 0, "2024-05-01 10:00:00");
        MainActivity main = startMain();
        waitFor(() -> notes().get(0).contentId != null && category(life).saveId != null && category(work).saveId != null);
        StandInBackend.Note server = backend.notes.get(notes().get(0).contentId);
        // Captures both saveIds before the sheet's list and the categories change.
        Integer lifeSaveId = category(life).saveId, workSaveId = category(work).saveId;

        item(main.findViewById(R.id.brc_untopping), 0).performLongClick();
        main.findViewById(R.id.ibtn_move_bottom).performClick();
        settle();
        Dialog sheet = latestDialog();
        // Ticks the third target, life, then opens ClassifyActivity from the sheet and deletes
        // work, which sits before life.
        row(sheet.findViewById(R.id.brc), 2, R.id.ckb).performClick();
        sheet.findViewById(R.id.ibtn_new).performClick();
        ClassifyActivity classify = next(main, ClassifyActivity.class);
        row(classify.findViewById(R.id.brc), 1, R.id.ibtn_delete).performClick();
        waitFor(() -> !backend.categories.containsKey(workSaveId));
        // Confirming must still send life's saveId even though work was removed from in front of
        // it.
        sheet.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> lifeSaveId.equals(server.categoryId));
        assertEquals(life, notes().get(0).categoryId);
    }

    @Test
    public void fullSyncKeepsTheServersContentForANoteItSavesAnew() throws Exception {
        installed();
        login();
        String one = picture("one.png");
        String url = backend.baseUrl() + "files/f9.png";
        Note note = addNote(1, "旅行", "海边", 0, 0, "2024-05-01 10:00:00");
        // The note carries a local picture still waiting for upload and an already uploaded url,
        // under a contentId the server no longer has.
        note.content = "0\n海边<img src=\"" + one + "\" alt=\"a\" width=\"100\">";
        note.unUploadPics = one + "\n";
        note.uploadPics = url;
        note.contentId = 999;//removed on the server meanwhile
        db().NoteDao().update(note).subscribeOn(Schedulers.io()).blockingAwait();
        startMain();
        // The full sync saves the note anew and stores the new contentId the server gave it.
        waitFor(() -> notes().get(0).contentId != 999);
        // The local content ends up as the server's version, which contains the uploaded url.
        assertTrue(notes().get(0).content, notes().get(0).content.contains(url));
        assertEquals(backend.notes.get(notes().get(0).contentId).content, notes().get(0).content);
    }
}
