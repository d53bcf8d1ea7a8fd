/*
 * Tests the home fragment, the third fragment of MainActivity, against the backend's home info
 * answer. It checks that every section renders and links open, that search and scan work, that
 * pull-to-refresh reloads, that errors show a retry view and that scrolling fades the header bar.
 * Most tests first wait for the header flag and then call passTime so banners and images settle.
 * The refresh header scrolls by posting itself to the main looper again at once, so refresh tests
 * drive the looper with frames. The HOME_INFO override is cleared after each test.
 */
package com.dy.citizen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.R;
import com.dy.citizen.functionmodel.search.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Backend path of the home info: a list of channels, each with an id, a name and content
     * items.
     */
    private static final String HOME_INFO = "api/home/info";

    @After
    public void restoreAnswers() {
        backend.answer(HOME_INFO, null);
    }

    private HomeFragment openHome() {
        // Index 2 of MainActivity's fragments list is the home fragment.
        return (HomeFragment) launch(MainActivity.class, null).fragments.get(2);
    }

    /**
     * Returns the data URL for a link intent, otherwise the started activity's class name; it
     * throws if the click started nothing.
     */
    private String opened(View view) {
        view.performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getDataString() != null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    /** Pulls the list down by hand and lets go. */
    private static void pull(View frame) {
        // All events share the down time t and carry event times t+y, so the frame reads one 900
        // ms drag at x 300 from y 100 down to y 800.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // 50 px steps let the frame follow the finger instead of seeing one jump.
        for (int y = 150; y <= 800; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 300, 800, 0));
    }

    private static void passTime() {
        // Two seconds of main-looper time lets delayed posts such as animations and banner timers
        // run before settle.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
    }

    /**
     * Runs the main looper frame by frame (the refresh header scrolls on the clock, re-posting itself at once)
     * until the condition holds, then for two seconds more.
     */
    private static boolean frames(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Ten seconds of wall time cap the loop in case the condition never holds.
        long end = System.currentTimeMillis() + 10000;
        // after stays -1 while waiting; once the condition holds, it counts down 125 frames of 16
        // ms, the two seconds more, and the loop stops at 0.
        for (int after = -1; after != 0 && System.currentTimeMillis() < end; Thread.sleep(2)) {
            // Under Robolectric's paused looper this moves the simulated clock by one 16 ms frame,
            // so clock-driven scrolling makes progress.
            SystemClock.sleep(16);
            // At most 20 tasks run per frame, since the header keeps re-posting itself and the
            // looper may never become idle.
            for (int i = 0; i < 20 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Once counting, the count keeps going even if the condition turns false, and only the
            // final check decides the result.
            after = after < 0 ? (condition.getAsBoolean() ? 125 : -1) : after - 1;
        }
        return condition.getAsBoolean();
    }

    @Test
    public void homeShowsEverySectionAndOpensLinks() {
        HomeFragment home = openHome();
        // Three notices in the flipper show that the home info was bound.
        assertTrue(waitFor(() -> home.isHeaderViewShown && home.viewFlipper.getChildCount() == 3));
        passTime();
        String base = backend.baseUrl() + "page/";
        assertEquals(View.VISIBLE, home.headerTopLayout.getVisibility());
        List<String> seen = texts(home.getView());
        for (String text : new String[]{"默认地区", "搜索服务、资讯", "社保查询", "节假日办公时间调整", "特色专区", "生活服务",
                "水费缴纳", "城市领跑", "我市政务服务事项实现全程网办", "任性购", "美丽城市", "湖畔公园", "公共文化活动",
                "主办单位：", "市政务服务管理局", "承办单位：", "市大数据中心"}) {
            assertTrue(text, seen.contains(text));
        }
        // Exactly two texts contain the unit label, so the footer is shown once.
        assertEquals(2, seen.stream().filter(text -> text.contains("单位：")).count());
        // Several notices make the flipper run.
        assertTrue(home.viewFlipper.isFlipping());
        assertEquals(3, home.bannerTop.getRealCount());
        assertEquals(2, home.bannerMiddle.getRealCount());
        // The middle banner has two items, so its indicator shows.
        assertEquals(View.VISIBLE, home.rlIndicator.getVisibility());
        assertEquals(2, home.bannerBuy.getRealCount());
        assertEquals(2, home.bannerWelfare.getRealCount());
        // the card section is bound but not in the list
        assertEquals("畅享卡", ((TextView) home.cardView.findViewById(R.id.tvCardTitle)).getText().toString());
        assertEquals(2, home.bannerCard.getRealCount());
        // No parent means the card view was built and bound but never added to the page.
        assertNull(home.cardView.getParent());
        assertFalse(seen.contains("畅享卡"));
        // Waits for the first notice's image to load before clicking it.
        assertTrue(waitFor(() -> ((ImageView) home.viewFlipper.getChildAt(0).findViewById(R.id.ivImg)).getDrawable() != null));

        assertEquals(base + "tab-1", opened(home.recyclerViewTopTab.getChildAt(0)));
        assertEquals(base + "leading-2", opened(home.recyclerViewLeading.getChildAt(1)));
        assertEquals(base + "notice-1", opened(home.viewFlipper.getChildAt(0)));
        assertEquals(base + "channel-2614", opened(home.beautifulView.findViewById(R.id.tvBeautifulMore)));
        RecyclerView pages = (RecyclerView) home.bannerTop.getViewPager2().getChildAt(0);
        assertEquals(base + "banner-top-1", opened(pages.getLayoutManager().findViewByPosition(1)));
    }

    @Test
    public void searchOpensItsScreenAndScanRefusedForGoodSaysWhy() {
        HomeFragment home = openHome();
        MainActivity activity = (MainActivity) home.getActivity();
        assertTrue(waitFor(() -> home.isHeaderViewShown));
        // The search box starts SearchActivity by class, so opened returns the class name.
        assertEquals(SearchActivity.class.getName(), opened(home.getView().findViewById(R.id.viewSearch)));

        // The scan icon first asks the activity for the camera permission.
        home.getView().findViewById(R.id.ivScan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // After a denial, a toast points to app settings and no screen starts.
        answerPermissions(activity, false);
        assertEquals("该功能需要获取相机权限，请在应用设置中获取相关权限！", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void noticeFlipsOnlyWithSeveralAndOneMiddleBannerHidesIndicator() throws Exception {
        HomeFragment home = openHome();
        assertTrue(waitFor(() -> home.isHeaderViewShown && home.viewFlipper.getChildCount() == 3));
        passTime();
        // one notice, one middle banner item and a channel the home page does not list; the other channels absent
        backend.answer(HOME_INFO, "[{\"channelId\":2721,\"channelName\":\"公告\",\"content\":[{\"id\":9,"
                + "\"shortTitle\":\"唯一公告\",\"iconUrl\":\"/img/notice.png\",\"url\":\"/page/notice-1\"}]},"
                + "{\"channelId\":2513,\"channelName\":\"中部横幅\",\"content\":[{\"id\":8,\"title\":\"唯一横幅\","
                + "\"iconUrl\":\"/img/banner-middle-1.png\",\"url\":\"/page/banner-middle-1\"}]},"
                + "{\"channelId\":2999,\"channelName\":\"未列出栏目\",\"content\":[{\"id\":7,\"title\":\"未列出内容\","
                + "\"shortTitle\":\"未列出内容\"}]}]");

        // Uses this class's own pull gesture.
        pull(home.ptrFrame);
        // the refresh begins: the header bar slides up out of the way
        assertEquals(View.GONE, home.headerTopLayout.getVisibility());
        assertNotNull(home.headerTopLayout.getAnimation());
        // frames drives the refresh header's clock-based scrolling until the new single notice is
        // bound.
        assertTrue(frames(() -> home.viewFlipper.getChildCount() == 1));
        // A single notice does not flip.
        assertFalse(home.viewFlipper.isFlipping());
        assertEquals(1, home.bannerMiddle.getRealCount());
        // A single middle banner item hides the indicator.
        assertEquals(View.GONE, home.rlIndicator.getVisibility());
        List<String> seen = texts(home.getView());
        assertTrue(seen.contains("唯一公告"));
        assertTrue(seen.contains("水费缴纳")); // absent channels keep their sections
        assertFalse(seen.contains("未列出栏目"));
        assertFalse(seen.contains("未列出内容"));
        assertEquals(View.VISIBLE, home.headerTopLayout.getVisibility());
    }

    @Test
    public void failedLoadShowsErrorViewAndTapLoadsAgain() throws Exception {
        // Only the first load fails.
        backend.failNext(HOME_INFO);
        HomeFragment home = openHome();
        assertTrue(waitFor(() -> home.errorView.isShown()));
        passTime();
        // The failure also shows a toast.
        assertEquals("服务繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The header bar stays hidden while the error view covers the page.
        assertEquals(View.GONE, home.headerTopLayout.getVisibility());
        assertTrue(texts(home.getView()).contains("点击重新加载"));

        // Tapping the error view loads the home info again.
        home.errorView.performClick();
        assertTrue(waitFor(() -> texts(home.getView()).contains("水费缴纳")));
        passTime();
        assertEquals(View.VISIBLE, home.headerTopLayout.getVisibility());

        // a failed refresh keeps the sections loaded before and brings the bar back when done
        backend.failNext(HOME_INFO);
        // Counts toasts instead of reading their text, because the failure toast repeats the
        // earlier text.
        int toasts = ShadowToast.shownToastCount();
        pull(home.ptrFrame);
        assertEquals(View.GONE, home.headerTopLayout.getVisibility());
        assertTrue(frames(() -> ShadowToast.shownToastCount() > toasts));
        assertTrue(texts(home.getView()).contains("水费缴纳"));
        assertEquals(View.VISIBLE, home.headerTopLayout.getVisibility());
    }

    @Test
    public void scrollingFadesTheHeaderBar() {
        HomeFragment home = openHome();
        assertTrue(waitFor(() -> home.isHeaderViewShown));
        passTime();
        int primary = app().getResources().getColor(R.color.colorMainPrimary, null);
        home.recyclerView.scrollBy(0, 30); // 15dp at density 2
        assertEquals(1.0f, home.headerTopLayout.getAlpha(), 0.001f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) home.headerTopLayout.getBackground()).getColor());
        home.recyclerView.scrollBy(0, 70); // 50dp in all
        assertEquals(0.5f, home.headerTopLayout.getAlpha(), 0.001f);
        assertEquals(primary, ((ColorDrawable) home.headerTopLayout.getBackground()).getColor());
        // Scrolling back to the top restores the starting alpha and background, so the fade
        // follows the current offset and not the scroll direction.
        home.recyclerView.scrollBy(0, -100);
        assertEquals(1.0f, home.headerTopLayout.getAlpha(), 0.001f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) home.headerTopLayout.getBackground()).getColor());
    }
}
