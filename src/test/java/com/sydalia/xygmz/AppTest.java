/*
 * Base class for the app's Robolectric tests. Before each test it starts a backend on a free port
 * and points the xygmz.backend property at it. After each test it stops the backend, closes the
 * Room database and clears, by reflection, the static instances of MyDatabase and three managers.
 * Helpers seed preferences, categories, notes and a login directly, start activities, and pump the
 * main looper while Room and network work finish on other threads.
 */
package com.sydalia.xygmz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sydalia.xygmz.Class.ImpManager.ClassifyManager;
import com.sydalia.xygmz.Class.ImpManager.InputBlockPasswordManager;
import com.sydalia.xygmz.Class.ImpManager.NoteChangeManager;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.WXLogin;
import com.sydalia.xygmz.network.bean.request.UserLoginBean;
import com.sydalia.xygmz.network.bean.response.WXMyUserBean;
import com.sydalia.xygmz.utils.EasyDate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a stand-in backend per test, and the app's singletons reset after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInBackend backend;
    protected Application app;

    @Before
    public void startBackend() {
        // Port 0 lets the system choose a free port, so no test depends on a fixed one.
        backend = StandInBackend.start(0);
        System.setProperty("xygmz.backend", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void resetApp() throws Exception {
        backend.stop();
        // singleton returns the value it replaced, so the database that was in use can still be
        // closed after its field is cleared.
        MyDatabase db = (MyDatabase) singleton(MyDatabase.class, "sInstance", null);
        if (db != null) db.close();
        for (Class<?> c : new Class<?>[]{NoteChangeManager.class, ClassifyManager.class, InputBlockPasswordManager.class}) {
            // Each of these classes needs a static field named instance; if one is missing,
            // getDeclaredField throws and the teardown fails.
            singleton(c, "instance", null);
        }
    }

    /**
     * Swaps a static field through reflection and returns its old value; the null receiver makes
     * get and set work on the static field.
     */
    private static Object singleton(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    /** Runs the main looper until the condition holds (Room and network work run on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        // At most 1000 rounds of idling plus a 10 ms sleep, about 10 seconds, before the test
        // fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so results posted to the main thread are
            // already counted.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets pending background work and main-looper tasks finish. */
    protected void settle() {
        // Waits at least 300 ms of wall time while the looper keeps idling, instead of waiting for
        // a condition.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected MyDatabase db() {
        return MyDatabase.getInstance(app);
    }

    protected GuideSP sp() {
        return new GuideSP(app);
    }

    /** The state after the first start: privacy agreed, first start done, category "全部" (id 1). */
    protected void installed() {
        // Stores privacy agreed, first start done and all categories synced, so tests begin past
        // the first-run state.
        sp().saveIsAgreePrivacy(true);
        sp().saveIsFirstStart(false);
        sp().saveIsSyncAllClassify(true);
        // The full constructor fixes the id at 1; blockingAwait makes the insert finish before the
        // test goes on.
        db().TabClassifyDao().insert(new TabClassify(1, "全部", 0, 0, EasyDate.getDateTime(), 0, null))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Signs in through the backend's user/login, as WXEntryActivity does, and keeps the login. */
    protected String login() {
        // Each call sends a unique code built from System.nanoTime and blocks until the backend
        // answers.
        WXMyUserBean user = NetworkManager.getInstance().initRetrofitRxJava().create(WXLogin.class)
                .getMyUser(new UserLoginBean("wx-code-" + System.nanoTime())).blockingFirst().getData();
        sp().saveTokenAndPersonMessage(user.getToken(), user.getNickName(), user.getHeadImage(), user.getOpenId());
        return user.getToken();
    }

    protected int addCategory(String name, int sorted, int isPrivate) {
        db().TabClassifyDao().insert(new TabClassify(name, sorted, isPrivate, EasyDate.getDateTime()))
                .subscribeOn(Schedulers.io()).blockingAwait();
        List<TabClassify> all = db().TabClassifyDao().getAllClassify().subscribeOn(Schedulers.io()).blockingFirst();
        // Returns the id of the last row getAllClassify gives, which is the new category only when
        // that query lists it last.
        return all.get(all.size() - 1).id;
    }

    protected Note addNote(int categoryId, String title, String text, int isTop, int isDelete, String createdTime) {
        Note note = new Note();
        note.categoryId = categoryId;
        note.title = title;
        note.text = text;
        // Content is "0\n" followed by the text, so the text "hi" gives "0\nhi".
        note.content = "0\n" + text;
        note.isTop = isTop;
        note.isDelete = isDelete;
        note.createdTime = createdTime;
        note.updatedTime = createdTime;
        note.skinId = R.drawable.bg_null;
        note.unUploadPics = "";
        db().NoteDao().insert(note).subscribeOn(Schedulers.io()).blockingAwait();
        // The note is read back through getLastInsertNote, so the returned Note carries the fields
        // the database assigned.
        return db().NoteDao().getLastInsertNote().subscribeOn(Schedulers.io()).blockingFirst();
    }

    protected List<Note> notes() {
        return db().NoteDao().getAllNotes().subscribeOn(Schedulers.io()).blockingFirst();
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        A activity = Robolectric.buildActivity(cls, intent).setup().get();
        // settle gives work started by setup 300 ms to finish before the test inspects the
        // activity.
        settle();
        return activity;
    }

    /** The activity the app started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A next(Activity from, Class<A> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // recorded start in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        // The recorded intent is reused, so the new activity gets the extras the app sent.
        return start(cls, intent);
    }
}
