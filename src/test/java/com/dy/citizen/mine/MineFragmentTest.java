/*
 * Exercises the 我的 tab of the main screen end to end against the test backend. Each test opens the
 * tab by clicking its tab view and waits for the fragment's adapter to exist. The menu rows are
 * then read through the RecyclerView, offset past the adapter's header. The tests cover four
 * cases: the logged-out menu and where each entry leads, header text that follows the session user
 * after each pause and resume, the error view when the menu request fails and its retry, and the
 * share dialog. Helpers idle the main looper briefly before reading views, so that posted layout
 * work has run.
 */
package com.dy.citizen.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.R;
import com.dy.citizen.functionmodel.collection.CollectionActivity;
import com.dy.citizen.functionmodel.message.MessageActivity;
import com.dy.citizen.usermodel.info.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.Downloader;
import unnamed.ShareDialog;

public class MineFragmentTest extends AppTestCase {

    /** Opens the 我的 tab of the main screen by tapping it. */
    private static MineFragment openMine(MainActivity main) {
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(4).performClick();
        // The 我的 fragment is entry 4 of main.fragments, matching the fifth tab clicked above.
        MineFragment mine = (MineFragment) main.fragments.get(4);
        // The adapter is only read once it exists, because the test fails on a null adapter
        // otherwise.
        waitFor(() -> mine.adapter != null);
        return mine;
    }

    private static List<String> shown(View view) {
        // Advances the main looper by 50 ms, so that posted layouts and updates have run before
        // the texts are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return texts(view);
    }

    /** The row view of menu entry i (after the header). */
    private static View row(MineFragment mine, int i) {
        // Reading the texts also idles the looper, so the RecyclerView has bound its rows before a
        // view holder is looked up.
        shown(mine.recyclerView);
        // Menu positions start after the header views, so entry i is at getHeaderLayoutCount() +
        // i. The lookup returns null, and this line throws, if that row is not laid out.
        return mine.recyclerView.findViewHolderForAdapterPosition(mine.adapter.getHeaderLayoutCount() + i).itemView;
    }

    @Test
    public void loggedOutMineShowsMenuWithSeparatorsAndOpensEntries() {
        MainActivity main = launch(MainActivity.class, null);
        MineFragment mine = openMine(main);
        // Eight menu entries are expected, counting the two separator entries as well as the named
        // ones.
        assertTrue(waitFor(() -> mine.adapter.getData().size() == 8 && mine.nickNameView != null));
        List<String> texts = shown(mine.rootView);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的", "登录后可以体验更多服务哟~", "未实名认证",
                "我的收藏", "消息通知", "我的办件", "我的预约", "意见反馈", "关于我们")));
        settle();
        // Logged out, the header shows the default avatar resource.
        assertEquals(R.mipmap.res_default_avatar, shadowOf(mine.headerView.getDrawable()).getCreatedFromResId());
        // Entries 2 and 5 are separators. Their divider line is visible and their clickable item
        // body is hidden.
        for (int i : new int[]{2, 5}) {
            assertEquals(View.VISIBLE, row(mine, i).findViewById(R.id.viewLine).getVisibility());
            assertEquals(View.GONE, row(mine, i).findViewById(R.id.llItemView).getVisibility());
        }
        // An ordinary entry hides the divider line.
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.viewLine).getVisibility());
        // Clearing the started-activity queue means the checks below see only screens started by
        // these clicks.
        shadowOf(app()).clearNextStartedActivities();

        row(mine, 2).performClick();
        // Clicking a separator starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        row(mine, 0).performClick();
        assertEquals(CollectionActivity.class.getName(), nextScreen().getComponent().getClassName());
        row(mine, 1).performClick();
        assertEquals(MessageActivity.class.getName(), nextScreen().getComponent().getClassName());
        row(mine, 3).performClick();
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The 我的办件 entry opens a browser-style ACTION_VIEW link built from the backend base URL
        // plus "page/my-work".
        assertEquals(backend.baseUrl() + "page/my-work", link.getDataString());

        mine.rootView.findViewById(R.id.llUserInfo).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void headerFollowsTheSessionUserOnEveryResume() throws Exception {
        // A controller is kept so that the test can pause and resume the activity itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MineFragment mine = openMine(main);
        assertTrue(waitFor(() -> mine.nickNameView != null));
        assertEquals("登录后可以体验更多服务哟~", mine.nickNameView.getText().toString());

        // No nickname, not verified: the masked phone and 未实名认证.
        loginAs("13800000002");
        // The session only has the user after this fetch completes, which the next wait confirms.
        AppHelper.loadUserInfo(main);
        assertTrue(waitFor(() -> AreaSession.getUser().getPhoneNumberMin() != null));
        // The header is refreshed on resume, so the new user appears only after this pause and
        // resume.
        controller.pause().resume();
        // With no nickname, the phone is shown masked: the first 3 digits, four stars, then the
        // last 4. 13800000002 becomes 138****0002.
        assertTrue(waitFor(() -> "138****0002".equals(mine.nickNameView.getText().toString())));
        assertEquals("未实名认证", mine.realNameView.getText().toString());

        loginAs("13800000001");
        AppHelper.loadUserInfo(main);
        assertTrue(waitFor(() -> "市民小王".equals(AreaSession.getUser().getNickName())));
        controller.pause().resume();
        assertTrue(waitFor(() -> "市民小王".equals(mine.nickNameView.getText().toString())));
        assertEquals("已实名认证", mine.realNameView.getText().toString());
        assertTrue(waitFor(() -> mine.headerView.getDrawable() != null));
    }

    @Test
    public void failedMenuLoadShowsErrorViewAndRetryLoadsIt() {
        MainActivity main = launch(MainActivity.class, null);
        // Port 1 on the loopback address refuses the connection. The base URL is switched after
        // launch but before the tab opens, so the tab's menu request fails.
        Downloader.getInstance().setBaseUrl("http://127.0.0.1:1/");
        MineFragment mine = openMine(main);
        assertTrue(waitFor(() -> shown(mine.adapter.getEmptyLayout()).contains("点击重新加载")));
        assertTrue(mine.adapter.getData().isEmpty());
        // In the error state the adapter has no data and no header.
        assertEquals(0, mine.adapter.getHeaderLayoutCount());

        // The working URL is restored before the retry, so the retry can succeed.
        Downloader.getInstance().setBaseUrl(backend.baseUrl());
        mine.emptyView.performClick();
        // The loading text is on the empty layout straight after the click, before any response
        // has arrived.
        assertTrue(texts(mine.adapter.getEmptyLayout()).contains("加载中…"));
        assertTrue(waitFor(() -> mine.adapter.getData().size() == 8));
        assertTrue(shown(mine.recyclerView).contains("我的收藏"));
    }

    @Test
    public void shareIconShowsShareDialogAndChoiceTellsTheResult() {
        MainActivity main = launch(MainActivity.class, null);
        MineFragment mine = openMine(main);
        mine.shareView.performClick();
        assertTrue(waitFor(() -> shareDialog() != null));
        ShareDialog dialog = shareDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(shown(content).containsAll(java.util.Arrays.asList("微信", "微信朋友圈")));
        // The dialog's content view holds the share grid as its first child.
        ViewGroup cells = (ViewGroup) dialog.findViewById(android.R.id.content);
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) cells.getChildAt(0);
        // Cell 0 is the 微信 entry.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast())));
        // The dialog closes after a choice even though the share failed.
        assertTrue(!dialog.isShowing());
        assertEquals("市民服务", cn.jiguang.share.android.api.JShareInterface.getLastShareParams().getTitle());
        // The share request still records the app title and the backend's download page as its
        // URL.
        assertEquals(backend.baseUrl() + "page/download", cn.jiguang.share.android.api.JShareInterface.getLastShareParams().getUrl());
    }

    /**
     * Returns the first shown dialog that is a ShareDialog and still showing, or null when there
     * is none yet.
     */
    private static ShareDialog shareDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShareDialog && dialog.isShowing()) {
                return (ShareDialog) dialog;
            }
        }
        return null;
    }
}
