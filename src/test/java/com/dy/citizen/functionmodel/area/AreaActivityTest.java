/*
 * Exercises the area picker against the local backend. Picking and confirming an area saves it,
 * updates the services web tab and the home header, and closes the screen. Cancelling keeps the
 * stored area and leaves the screen open. A failed list load shows a tap-to-retry view, and
 * pull-to-refresh ends after both successful and failed reloads. The helpers read the adapter's
 * area names, and tap a row and then answer its confirm dialog.
 */
package com.dy.citizen.functionmodel.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.home.HomeFragment;
import com.dy.citizen.librarybundle.bean.AreaBean;
import com.dy.citizen.web.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

import unnamed.AreaSession;

public class AreaActivityTest extends AppTestCase {

    private static List<String> names(AreaActivity activity) {
        List<String> names = new ArrayList<>();
        for (AreaBean area : activity.adapter.getData()) {
            names.add(area.getAreaName());
        }
        return names;
    }

    /** Taps the row of the area and answers the confirm dialog with the given button. */
    private static String pick(AreaActivity activity, int position, int button) {
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        settle();
        return message;
    }

    @Test
    public void confirmedAreaIsSavedFollowedByHomeAndWebTabAndScreenCloses() {
        // Built with a controller so the main screen can be stopped and later restarted around the
        // area screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Child 0 of the tab layout holds the tab views; tab 1 is the services web tab and tab 2
        // is home.
        ViewGroup tabs = (ViewGroup) main.get().tabLayout.getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        android.webkit.WebView web = (android.webkit.WebView) ((WebFragment) main.get().fragments.get(1)).webView.getView();
        // Polled, since the web tab loads its page only after the tab is shown and the backend has
        // answered.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("areaCode=520100")));
        tabs.getChildAt(2).performClick();
        HomeFragment home = (HomeFragment) main.get().fragments.get(2);
        assertEquals(AreaSession.DEFAULT_AREA_NAME, home.tvArea.getText().toString());
        home.getView().findViewById(com.dy.citizen.R.id.llArea).performClick();
        assertEquals(AreaActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Main goes to the background as it would when the area screen covers it.
        main.pause().stop();

        AreaActivity activity = launch(AreaActivity.class, null);
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 5));
        assertEquals(AreaSession.DEFAULT_AREA_NAME, activity.areaText.getText().toString());
        assertEquals("[城东区, 城西区, 高新区, 北山县, 南湖县]", names(activity).toString());
        // Position 1 is 城西区 in the order asserted above.
        assertEquals("确认切换地区到城西区?", pick(activity, 1, DialogInterface.BUTTON_POSITIVE));
        assertEquals("519902000000", AreaSession.getArea().getAreaCode());
        assertEquals("地区已切换", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The stopped main screen's web tab has already reloaded with the new area code.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("areaCode=519902000000"));

        // Home shows the new area name once main comes back to the foreground.
        main.restart().start().resume();
        assertEquals("城西区", home.tvArea.getText().toString());
    }

    @Test
    public void cancelledConfirmationKeepsAreaAndScreen() {
        AreaActivity activity = launch(AreaActivity.class, null);
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 5));
        // Position 3 is 北山县; the negative button leaves the stored area at its default.
        pick(activity, 3, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AreaSession.DEFAULT_AREA_CODE, AreaSession.getArea().getAreaCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedListRetriesAndPullToRefreshEnds() {
        // The next area-list request fails, so the screen shows its retry view; tapping it loads
        // the five areas.
        backend.failNext("api/area/list");
        AreaActivity activity = launch(AreaActivity.class, null);
        assertTrue(waitFor(() -> texts(activity.recyclerView).contains("点击重新加载")));
        activity.errorView.performClick();
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 5));
        // the layout inflated from XML has its own settings: a refresh starts at the header's height
        assertEquals(1.0f, activity.refreshLayout.getRatioOfHeaderToHeightRefresh(), 0);
        pull(activity.refreshLayout);
        assertTrue(activity.refreshLayout.isRefreshing());
        assertTrue(waitFor(() -> !activity.refreshLayout.isRefreshing()));
        // a failed refresh ends too and keeps the list
        backend.failNext("api/area/list");
        pull(activity.refreshLayout);
        assertTrue(waitFor(() -> !activity.refreshLayout.isRefreshing()));
        assertEquals(5, activity.adapter.getData().size());
    }
}
