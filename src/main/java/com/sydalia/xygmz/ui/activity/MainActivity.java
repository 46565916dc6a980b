/*
 * Hosts the home, calendar and person fragments in a ViewPager2 that is driven only by the bottom
 * navigation bar, since swiping is turned off. A nav tap moves the pager, and the pager's page
 * callback checks the matching menu item, so the two stay in step. The home fragment can hide the
 * nav bar, and the person fragment can send the user back to the home page. A tab index and block
 * flag are kept here and pushed to one registered listener, both when it registers and on each
 * tabChange call.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.sydalia.xygmz.Class.Adapter.MainVPAdapter;
import com.sydalia.xygmz.Class.ImpManager.InputBlockPasswordManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.bean.MainTopTabBean;
import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.db.room.database.MyDatabase;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.ui.fragment.CalendarFragment;
import com.sydalia.xygmz.ui.fragment.HomePageFragment;
import com.sydalia.xygmz.ui.fragment.PersonFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        NavigationBarView.OnItemSelectedListener {
    private ViewPager2 vp2;
    private LinearLayout viewMainTab;
    private BottomNavigationView bnav;
    private ImageButton btnAdd;
    private RelativeLayout viewMainTopAll;
    private ImageButton btnMainTabAdd;
    private ImageButton btnMainTopSearch;
    private ImageButton btnMainTopVip;
    private ImageButton btnMainTopClose;
    private ByRecyclerView tabMain;
    private TextView tvMainTopAll;

    private MyDatabase mMyDatabase;
    private List<TabClassify> tabs;
    private List<MainTopTabBean> data;
    private Integer[] top_tab_check = new Integer[2];

    private long start_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        start_time = System.currentTimeMillis();

        mMyDatabase = MyDatabase.getInstance(this);

        initSP();
        // initView must run before initVP, because initVP uses the vp2 and bnav fields that
        // initView assigns.
        initView();
        initVP();
    }

    private void initView() {
        bnav = findViewById(R.id.bnav);
        bnav.setOnItemSelectedListener(this);
        // 禁用长按
        disableNavViewLongClick(bnav);
        // 解除固定颜色
        bnav.setItemIconTintList(null);

        vp2 = findViewById(R.id.vp2);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu ids map to pages 0, 1 and 2, which must match the order in which initVP adds the
        // fragments; false for any other id leaves the current selection unchanged.
        if (id == R.id.item_homepage) {
            vp2.setCurrentItem(0);
            return true;
        } else if (id == R.id.item_calendar) {
            vp2.setCurrentItem(1);
            return true;
        } else if (id == R.id.item_me) {
            vp2.setCurrentItem(2);
            return true;
        }
        return false;
    }

    private void initVP() {
        // Fragment page positions follow the order of the addFragment calls.
        MainVPAdapter mainVPAdapter = new MainVPAdapter(this);
        HomePageFragment homePageFragment = new HomePageFragment();
        mainVPAdapter.addFragment(homePageFragment);
        mainVPAdapter.addFragment(new CalendarFragment());
        PersonFragment personFragment = new PersonFragment();
        mainVPAdapter.addFragment(personFragment);

        vp2.setAdapter(mainVPAdapter);

        // 监听页面切换
        vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Assumes the menu items are in page order; for example, page 1 checks the second
                // item, the calendar.
                bnav.getMenu().getItem(position).setChecked(true);
            }
        });
        // 禁止左右滑动切换
        vp2.setUserInputEnabled(false);
        homePageFragment.setOnShowExpandedListener(new HomePageFragment.onShowExpandedListener() {
            @Override
            public void onShowExpanded(boolean isShowExpanded) {
                if (isShowExpanded) {
                    // GONE, rather than INVISIBLE, frees the bar's space while the home fragment's
                    // expanded view shows.
                    bnav.setVisibility(View.GONE);
                } else {
                    bnav.setVisibility(View.VISIBLE);
                }
            }
        });

        personFragment.setOnToVipExperienceListener(new PersonFragment.onToVipExperienceListener() {
            @Override
            public void onToVipExperience() {
                // Going back to page 0 also fires onPageSelected, which checks the home item in
                // the nav bar.
                vp2.setCurrentItem(0);
            }
        });
    }

    private void initSP() {
        // Stores the not-first-start flag on a background thread so the preference write stays off
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GuideSP sp = new GuideSP(MainActivity.this);
                sp.saveIsFirstStart(false);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {

    }

    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();

    public interface OnTabSelectedListener {
        void onTabSelected(int tabSelected, int isBlock);
    }

    private OnTabSelectedListener mOnTabSelectedListener;
    /**
     * Defaults of tab 1 and block flag 0 are what a listener receives if it registers before any
     * tabChange call.
     */
    private int mTabSelected = 1;
    private int mIsBlock = 0;

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
        // Replays the current state at once, so a listener that registers late still gets the
        // latest values; a null argument throws NullPointerException here.
        mOnTabSelectedListener.onTabSelected(mTabSelected, mIsBlock);
    }

    public void tabChange(int tabSelected, int isBlock) {
        // Values are stored before notifying so that a later registration receives them; with no
        // listener they are only stored.
        mTabSelected = tabSelected;
        mIsBlock = isBlock;
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(tabSelected, isBlock);
        }
    }

    TextView tvTest;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 禁用底部导航栏长按
     */
    private void disableNavViewLongClick(BottomNavigationView navMain) {
        if (navMain.getChildCount() < 0) {
            return;
        }
        // Takes the first child as the container of the item views; if it is not a ViewGroup,
        // nothing is changed.
        View childAt = navMain.getChildAt(0);
        if (!(childAt instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) childAt;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            viewGroup.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the item's default long-click
                    // handling never runs.
                    return true;
                }
            });
        }
    }
}
