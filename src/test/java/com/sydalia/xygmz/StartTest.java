/*
 * Covers the first start under Robolectric: the splash privacy dialog and the stored agreement,
 * the guide that creates the default category and swipes through to MainActivity, and the bottom
 * navigation's mapping to pager pages. State persists through sp() and Room, so a second start
 * within the same test sees what the first one stored.
 */
package com.sydalia.xygmz;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.ui.activity.GuideActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.activity.SplashActivity;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First start: privacy dialog, guide, main navigation. */
public class StartTest extends AppTest {

    @Test
    public void agreeingOpensTheGuideAndIsKept() {
        // No agreement is stored yet, so the splash shows the privacy dialog at once.
        SplashActivity splash = start(SplashActivity.class, null);
        assertTrue(latestDialog().isShowing());
        latestDialog().findViewById(R.id.btn_agree).performClick();
        assertTrue(sp().isAgreePrivacy());
        next(splash, GuideActivity.class);

        // With the agreement stored, a second splash starts an activity straight away.
        SplashActivity later = start(SplashActivity.class, null);
        assertNotNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class, null);
        latestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(sp().isAgreePrivacy());
        // Disagreeing finishes the splash, stores nothing and starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void guideCreatesAllAndTurnsPagesToMain() {
        sp().saveIsAgreePrivacy(true);
        GuideActivity guide = start(GuideActivity.class, null);
        View page = guide.findViewById(R.id.view);
        // Waits for the guide page to become visible before reading Room. By then the default
        // category must exist with id 1.
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        List<TabClassify> tabs = db().TabClassifyDao().getAllClassify().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals("全部", tabs.get(0).name);
        assertEquals(1, tabs.get(0).id);

        guide.findViewById(R.id.btn_continue).performClick();
        // A drag from x 300 to x 100 turns to the next guide page, where the go button appears.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        View go = guide.findViewById(R.id.btn_go);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        next(guide, MainActivity.class);
        // Leaving the guide through the go button clears the first-start flag.
        assertFalse(sp().isFirstStart());
    }

    @Test
    public void bottomNavigationSwitchesPages() {
        installed();
        MainActivity main = start(MainActivity.class, null);
        BottomNavigationView bnav = main.findViewById(R.id.bnav);
        ViewPager2 vp2 = main.findViewById(R.id.vp2);
        bnav.setSelectedItemId(R.id.item_me);
        // The items map to pager pages: me to 2, calendar to 1 and home to 0.
        assertEquals(2, vp2.getCurrentItem());
        bnav.setSelectedItemId(R.id.item_calendar);
        assertEquals(1, vp2.getCurrentItem());
        bnav.setSelectedItemId(R.id.item_homepage);
        assertEquals(0, vp2.getCurrentItem());
    }
}
