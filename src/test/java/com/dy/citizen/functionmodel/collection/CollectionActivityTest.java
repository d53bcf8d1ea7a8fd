/*
 * Drives the collections screen under Robolectric against the test backend from AppTestCase. A
 * logged-in account's list loads, and its rows open their guide pages as links. An account with no
 * collections sees the empty text, and a failed request shows an error view whose tap loads the
 * list again. Each test logs in before launching, because the list is read for the current
 * account.
 */
package com.dy.citizen.functionmodel.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.dy.citizen.AppTestCase;

import org.junit.Test;

public class CollectionActivityTest extends AppTestCase {

    /**
     * Collects every text on the activity's window into one list string, top to bottom, so
     * assertions can match what the screen shows in order.
     */
    private static String screen(CollectionActivity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void userSeesCollectionsAndOpensOne() throws Exception {
        loginAs("13800000001");
        CollectionActivity activity = launch(CollectionActivity.class, null);
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 5));
        assertTrue(screen(activity), screen(activity).startsWith("[我的收藏, 社会保障卡申领, 2024-05-01 10:00:00, 公积金提取"));
        // a short first page is the last one
        assertEquals(LoadMoreStatus.End, activity.adapter.getLoadMoreModule().getLoadMoreStatus());
        // Tapping a row opens no in-app screen; it starts an ACTION_VIEW intent for the item's
        // page under the backend's base URL.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.baseUrl() + "page/guide-5026", link.getDataString());
    }

    @Test
    public void emptyListShowsNoDataAndErrorViewRetries() throws Exception {
        loginAs("13800000002");
        CollectionActivity empty = launch(CollectionActivity.class, null);
        assertTrue(waitFor(() -> screen(empty).contains("暂无数据")));

        loginAs("13800000001");
        // Only the next call to this path fails, so the tap on the error view later reaches the
        // normal answer of five items.
        backend.failNext("api/mine/collections");
        CollectionActivity activity = launch(CollectionActivity.class, null);
        assertTrue(waitFor(() -> screen(activity).contains("加载失败, 点击重新加载")));
        // The error view is the first child of the adapter's empty layout, and clicking it
        // requests the list again.
        activity.adapter.getEmptyLayout().getChildAt(0).performClick();
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 5));
    }
}
