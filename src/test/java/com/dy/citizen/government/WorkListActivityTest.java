/*
 * Drives WorkListActivity, a paged list opened with a title and a category code, against the test
 * backend, checking paging, a failed page and its retry, pull-to-refresh and the empty state. Each
 * test opens the screen through open, waits on the adapter's load-more status or data size, and
 * reads rows and screen text through row and screen. Category P01 is served as thirteen items, so
 * the first page of ten is full and the second page holds three and ends the list; P99 returns
 * none.
 */
package com.dy.citizen.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.dy.citizen.AppTestCase;

import org.junit.Test;

import org.robolectric.annotation.Config;

public class WorkListActivityTest extends AppTestCase {

    /**
     * Passes the title and category code as the "title" and "onlineItemType" extras, the keys the
     * activity is launched with.
     */
    private static WorkListActivity open(String title, String code) {
        return launch(WorkListActivity.class, new Intent(app(), WorkListActivity.class)
                .putExtra("title", title).putExtra("onlineItemType", code));
    }

    /**
     * The position must be laid out, or findViewHolderForAdapterPosition returns null and this
     * throws.
     */
    private static View row(WorkListActivity activity, int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The list's toString keeps the text order as "[a, b, ...", so assertions can check the order
     * with startsWith.
     */
    private static String screen(WorkListActivity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void categoryPagesToItsShortLastPageAndItemOpensLink() {
        WorkListActivity activity = open("社会保障", "P01");
        // 13 items: a full first page, then load more brings the short last page and ends
        assertTrue(waitFor(() -> activity.adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End));
        assertEquals(13, activity.adapter.getData().size());
        // One request for the first full page plus one load-more request gives 2.
        assertEquals(2, activity.currentPage);
        assertTrue(screen(activity).startsWith("[社会保障, 社会保障卡申领, 社会保障卡挂失"));
        // Clicking the first row starts an ACTION_VIEW intent whose URL is the backend base URL
        // plus that item's guide page path.
        row(activity, 0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.baseUrl() + "page/guide-5001", link.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp-xhdpi")
    public void failedNextPageIsRetriedAndRefreshRestartsAtPageOne() {
        WorkListActivity activity = open("社会保障", "P01");
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 10));
        // Lets the first page's load finish; Complete then means load more is idle and more pages
        // may follow.
        settle();
        assertEquals(LoadMoreStatus.Complete, activity.adapter.getLoadMoreModule().getLoadMoreStatus());
        // Only the next request to the list path fails, so the retry afterwards succeeds.
        backend.failNext("api/work/list");
        // Reaching the last position brings the load-more row into view, which asks for page 2.
        activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
        assertTrue(waitFor(() -> activity.adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail));
        // The failed page adds nothing, so the ten first-page items stay.
        assertEquals(10, activity.adapter.getData().size());
        // tapping the failed load-more row asks again for the page that failed
        row(activity, activity.adapter.getItemCount() - 1).performClick();
        assertTrue(waitFor(() -> activity.adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End));
        assertEquals(13, activity.adapter.getData().size());
        // Index 11 is the second item of page two, which shows that the retry appended page two
        // and not page one again.
        assertEquals("社保卡密码重置", activity.adapter.getData().get(11).getEventName());
        // Back at the top, so the pull gesture is read as a refresh and not as a scroll of the
        // list.
        activity.recyclerView.scrollToPosition(0);
        settle();
        pull(activity.refreshLayout);
        // Refresh replaces the data with page one only, drops the three items that load more
        // added, and resets currentPage to 1.
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 10));
        assertEquals(1, activity.currentPage);
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void firstPageErrorRetriesFromPageOneAndEmptyCategoryShowsNoData() {
        // The first request fails, so the adapter shows its empty layout with the tap-to-reload
        // message instead of rows.
        backend.failNext("api/work/list");
        WorkListActivity activity = open("社会保障", "P01");
        assertTrue(waitFor(() -> screen(activity).contains("加载失败, 点击重新加载")));
        // The empty layout's first child takes the tap that reloads from page one; waiting for 13
        // items also shows that load more went on after the retry.
        activity.adapter.getEmptyLayout().getChildAt(0).performClick();
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 13));
        assertEquals("社会保障卡申领", activity.adapter.getData().get(0).getEventName());

        // P99 has no items, so the empty layout shows the no-data text instead of the error text.
        WorkListActivity empty = open("无事项", "P99");
        assertTrue(waitFor(() -> screen(empty).contains("暂无数据")));
        assertTrue(empty.adapter.getData().isEmpty());
    }
}
