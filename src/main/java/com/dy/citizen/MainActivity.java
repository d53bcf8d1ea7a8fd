/*
 * Hosts a five-tab bottom bar and swaps the matching fragment into the main container. At startup,
 * initFragments builds the fragment list and shows the default tab, and initTab then builds the
 * tab strip from three parallel arrays. A tab tap, or a call to switchTab, goes through
 * onSelectFragment. That method records the index, sets the status bar style and indicator dots,
 * hides every added fragment, and then adds or shows the chosen one. The middle tab (index 2) is
 * the home page; it gets a transparent status bar and a transparent tab icon.
 */
package com.dy.citizen;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dy.citizen.government.GovernmentFragment;
import com.dy.citizen.home.HomeFragment;
import com.dy.citizen.librarybundle.BaseActivity;
import com.dy.citizen.librarybundle.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.dy.citizen.mine.MineFragment;
import com.dy.citizen.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Container whose children are the page indicator dots; showDot casts each child to
     * LinearLayout.
     */
    public LinearLayout dotLayout;// 页面指示点
    public CommonTabLayout tabLayout;


    /**
     * Holds one fragment per tab, in tab order, so a tab position is used directly as an index
     * into this list.
     */
    public List<Fragment> fragments = new ArrayList<>();

    // 标题数组
    public String[] tabTitles = new String[]{"政务", "服务", "首页", "头条", "我的"};
    // 未被选择的图标
    public int[] unselectedIcons = new int[]{R.mipmap.res_tab_01, R.mipmap.res_tab_02,
            R.mipmap.res_transparent, R.mipmap.res_tab_04, R.mipmap.res_tab_05};
    // 被选择的图标
    public int[] selectedIcons = new int[]{R.mipmap.res_tab_01_f, R.mipmap.res_tab_02_f,
            R.mipmap.res_transparent, R.mipmap.res_tab_04_f, R.mipmap.res_tab_05_f};

    /**
     * Built by initTab, one entity per title, pairing each title with its selected and unselected
     * icon.
     */
    public ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Stays -1 until the first onSelectFragment call, which initFragments makes during initViews.
     */
    public int selectIndex = -1;
    /**
     * Index 2 is the home tab, which initTip gives a transparent status bar.
     */
    public int defaultIndex = 2;


    @Override
    public void initViews() {
        dotLayout = findViewById(R.id.llDot);
        tabLayout = findViewById(R.id.tabLayout);

        // Fragments must exist before initTab, because initFragments already selects the default
        // fragment.
        initFragments();
        initTab();
    }


    @Override
    public void initListeners() {

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void initFragments() {
        // Clearing keeps repeated calls from appending a second set of fragments. Fragments that
        // the system restored into the container are removed, as the new set takes their place.
        fragments.clear();
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.mainContainer) {
                restored.remove(fragment);
            }
        }
        restored.commitAllowingStateLoss();
        fragments.add(new GovernmentFragment());
        fragments.add(new WebFragment());
        fragments.add(new HomeFragment());
        fragments.add(new WebFragment());
        fragments.add(new MineFragment());
        onSelectFragment(defaultIndex);
    }

    public void initTab() {
        // The icon arrays are indexed by title position, so each must have at least as many
        // entries as tabTitles.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                onSelectFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // This only moves the tab strip's highlight; the default fragment was already shown by
        // initFragments.
        tabLayout.setCurrentTab(defaultIndex);
    }

    public void initTip(int index) {
        // 首页使用透明状态栏
        if (index == 2) {
            // The home page draws under the status bar: windows don't fit system insets and the
            // status bar text is light.
            ImmersionBar.with(this).keyboardEnable(false).fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init();
        } else {
            // Other tabs fit system windows and use the primary colour with dark status bar text.
            ImmersionBar.with(this).keyboardEnable(false).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, since initViews looks up views by id.
        setContentView(R.layout.activity_main);
        initViews();
        initListeners();
        checkVersion(null);
    }

    /**
     * index must lie within fragments (0 to 4), or fragments.get throws. A fragment is added to
     * the container only the first time it is shown; after that it is shown again, so its state
     * survives tab switches.
     */
    public void onSelectFragment(int index) {
        selectIndex = index;
        initTip(index);
        showDot(index);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding every added fragment first leaves only the selected one visible once the
        // transaction commits.
        hideFragments(fragmentTransaction);
        if (!fragments.get(index).isAdded()) {
            fragmentTransaction.add(R.id.mainContainer, fragments.get(index));
        } else {
            fragmentTransaction.show(fragments.get(index));
        }
        // Allowing state loss lets the switch commit even after the activity's state is saved, at
        // the cost that the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showDot(int index) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            LinearLayout dot = (LinearLayout) dotLayout.getChildAt(i);
            // Only the dot whose child position equals index is selected; for example, index 2
            // selects the third dot.
            dot.setSelected(index == i);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Moves both the tab highlight and the shown fragment, so callers outside the tab bar keep the
     * two in step.
     */
    public void switchTab(int index) {
        tabLayout.setCurrentTab(index);
        onSelectFragment(index);
    }

}
