/*
 * Drives MainActivity in Robolectric against the local backend. The first test covers the five tab
 * titles, tab 2 (首页) selected at start, the update offer for an older installed version and its
 * download link, tab switching by tap and by switchTab, and the fragments after recreation. The
 * second test makes the backend report the installed version and expects no offer. The helpers
 * poll for the offer dialog, tap a tab as a user would, and assert the shown fragment, dot, icon
 * and status-bar style.
 */
package com.dy.citizen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dy.citizen.government.GovernmentFragment;
import com.dy.citizen.home.HomeFragment;
import com.dy.citizen.mine.MineFragment;
import com.dy.citizen.web.WebFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppInfo;

public class MainActivityTest extends AppTestCase {

    private static final String VERSION = "api/app/version";

    @After
    public void restoreAnswers() {
        // Runs after each test, so the version answer set by the second test reaches no other
        // test; null is passed where a body would go.
        backend.answer(VERSION, null);
    }

    @Test
    public void tabsShowTheirFragmentsAndAnOlderVersionIsOfferedTheUpdate() {
        MainActivity main = launch(MainActivity.class, null);
        String[] titles = {"政务", "服务", "首页", "头条", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], main.tabLayout.getTitleView(i).getText().toString());
        }
        assertEquals(2, main.tabLayout.getCurrentTab());
        assertSelected(main, 2, HomeFragment.class);
        assertIcon(main, 0, R.mipmap.res_tab_01);
        assertIcon(main, 2, R.mipmap.res_transparent);

        // the installed version is older than the backend's: the update is offered
        assertTrue(waitFor(() -> updateOffer() != null));
        AlertDialog offer = updateOffer();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("1. 新增电子证照\n2. 优化办事搜索\n3. 修复已知问题"));
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take and
        // inspect it.
        assertTrue(waitFor(() -> {
            Intent intent = shadowOf(main).peekNextStartedActivity();
            return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
        }));
        assertTrue(shadowOf(main).getNextStartedActivity().getData().getPath().endsWith("citizen-2.0.0.apk"));

        tap(main, 0);
        assertSelected(main, 0, GovernmentFragment.class);
        assertIcon(main, 0, R.mipmap.res_tab_01_f);
        tap(main, 1);
        assertSelected(main, 1, WebFragment.class);
        // Polled rather than read at once; the expected value is the backend's base URL plus
        // page/tab-services.
        assertTrue(waitFor(() -> (backend.baseUrl() + "page/tab-services").equals(((WebFragment) main.fragments.get(1)).url)));
        tap(main, 3);
        assertSelected(main, 3, WebFragment.class);
        assertTrue(waitFor(() -> (backend.baseUrl() + "page/leading").equals(((WebFragment) main.fragments.get(3)).url)));
        // a fragment shown before is shown again, not added twice
        int count = main.fragmentManager.getFragments().size();
        tap(main, 0);
        assertSelected(main, 0, GovernmentFragment.class);
        assertEquals(count, main.fragmentManager.getFragments().size());
        main.switchTab(4);
        assertEquals(4, main.tabLayout.getCurrentTab());
        assertSelected(main, 4, MineFragment.class);
        main.switchTab(2);
        assertSelected(main, 2, HomeFragment.class);

        // recreated, the new set of tab fragments takes the place of the restored ones
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(screen.get(), 0);
        // recreate() saves and restores state; every restored fragment inside mainContainer must
        // belong to the new fragments list, so none is left behind there.
        MainActivity again = screen.recreate().get();
        assertSelected(again, 2, HomeFragment.class);
        for (Fragment fragment : again.fragmentManager.getFragments()) {
            assertTrue(fragment.getId() != R.id.mainContainer || again.fragments.contains(fragment));
        }
    }

    @Test
    public void anInstalledVersionAsNewAsTheBackendsSaysNothing() {
        backend.answer(VERSION, "{\"versionCode\":" + AppInfo.getVersionCode() + ",\"versionName\":\"1.0.0\","
                + "\"downloadUrl\":\"/download/citizen-2.0.0.apk\",\"updateContent\":\"-\",\"forceUpdate\":false}");
        launch(MainActivity.class, null);
        // waitFor returns false only after its full 10 s timeout, so this test takes at least that
        // long.
        assertFalse(waitFor(() -> updateOffer() != null));
    }

    /**
     * Null unless the latest alert dialog is showing and contains the 2.0.0 title, which lets
     * waitFor use it as a condition.
     */
    private static AlertDialog updateOffer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("发现新版本 2.0.0") ? dialog : null;
    }

    private static void tap(MainActivity main, int index) {
        View view = main.tabLayout.getTitleView(index);
        // Walks up from the title text to the first ancestor with a click listener and clicks
        // that, as a touch on the tab would.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Only the tab's fragment is shown, with its dot, and the status bar of initTip. */
    private static void assertSelected(MainActivity main, int index, Class<? extends Fragment> type) {
        // Fragment transactions run on the main looper; idling it first makes the pending add,
        // show and hide steps take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, main.selectIndex);
        Fragment shown = main.fragments.get(index);
        assertTrue(type.isInstance(shown));
        assertTrue(shown.isAdded() && shown.getView().isShown());
        for (int i = 0; i < main.fragments.size(); i++) {
            Fragment fragment = main.fragments.get(i);
            // A fragment is added and visible exactly when it is the selected one, and only its
            // dot is selected; e.g. index 0 leaves tabs 1 to 4 hidden or not added.
            assertEquals(i == index, fragment.isAdded() && !fragment.isHidden());
            assertEquals(i == index, main.dotLayout.getChildAt(i).isSelected());
        }
        boolean darkFont = (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        // Home (index 2) has a transparent status bar without the light-status flag; every other
        // tab uses colorPrimary with that flag set, for dark icons.
        assertEquals(index == 2 ? Color.TRANSPARENT : ContextCompat.getColor(main, R.color.colorPrimary), main.getWindow().getStatusBarColor());
        assertEquals(index != 2, darkFont);
    }

    private static void assertIcon(MainActivity main, int index, int icon) {
        // Drawables from one resource share a ConstantState, so identical states show the icon
        // resource.
        assertSame(ContextCompat.getDrawable(main, icon).getConstantState(), main.tabLayout.getIconView(index).getDrawable().getConstantState());
    }
}
