/*
 * Tests the business guide search, which lists guides matching typed text within the saved area.
 * Empty text shows a hint in place of results, and a reply for text that was cleared while it was
 * in flight must not replace the hint. A tap on a guide opens its page as a link. A failure shows
 * an error view that retries. Results page through load more, and pull to refresh replaces them.
 */
package com.dy.citizen.functionmodel.search.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.dy.citizen.AppTestCase;
import com.dy.citizen.librarybundle.bean.AreaBean;
import com.dy.citizen.librarybundle.bean.BusinessGuideBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.AreaSession;
import unnamed.Downloader;

public class BusinessGuideActivityTest extends AppTestCase {
    private ActivityController<BusinessGuideActivity> controller;

    /**
     * Every test calls open, so controller is set; the backend URL is restored so later tests
     * reach it.
     */
    @After
    public void close() {
        Downloader.getInstance().setBaseUrl(backend.baseUrl());
        controller.pause().stop().destroy();
    }

    private BusinessGuideActivity open() {
        controller = Robolectric.buildActivity(BusinessGuideActivity.class).setup();
        return controller.get();
    }

    /**
     * The event names of the adapter's rows, in list order.
     */
    private static List<String> names(BusinessGuideActivity page) {
        return page.adapter.getData().stream().map(BusinessGuideBean.RecordsBean::getEventName).collect(Collectors.toList());
    }

    @Test
    public void hintThenAreaSearchByKeyAndTapOpensGuide() {
        // Saved before the activity opens, so its searches use this area.
        AreaSession.saveArea(new AreaBean("519902000000", "城西区"));
        BusinessGuideActivity page = open();
        String hint = "请输入您需要搜索的内容进行搜索哟~";
        assertTrue(waitFor(() -> texts(page.recyclerView).contains(hint)));

        page.searchInput.setText("公");
        assertTrue(waitFor(() -> texts(page.recyclerView).contains("公交卡办理")));
        assertEquals("[公积金提取, 公积金贷款申请, 公交卡办理]", names(page).toString());
        // Position 2 is 公交卡办理, the third name; its guide opens as an ACTION_VIEW link.
        page.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.baseUrl() + "page/guide-5032", link.getDataString());

        // Clearing the text brings the hint back and empties the adapter.
        page.searchInput.setText("");
        assertTrue(waitFor(() -> texts(page.recyclerView).contains(hint)));
        assertEquals(0, page.adapter.getData().size());
        // cleared while the answer for the text is on its way: the hint stays
        page.searchInput.setText("公");
        page.searchInput.setText("");
        // Lets the reply for "公" arrive; since the text is empty again by then, the list must
        // still hold the hint and no rows.
        settle();
        assertTrue(texts(page.recyclerView).contains(hint));
        assertEquals(0, page.adapter.getData().size());
    }

    @Test
    public void errorRetriesThenPagesLoadMoreAndRefresh() throws Exception {
        BusinessGuideActivity page = open();
        // Requests now fail, so the search shows the error view with its retry text.
        Downloader.getInstance().setBaseUrl("http://127.0.0.1:1/");
        page.searchInput.setText("登记");
        assertTrue(waitFor(() -> texts(page.recyclerView).contains("点击重新加载")));

        Downloader.getInstance().setBaseUrl(backend.baseUrl());
        page.adapter.getEmptyLayout().getChildAt(0).performClick();
        // 13 guides match: the first page of 10, then the rest as the list's end comes into view.
        assertTrue(waitFor(() -> page.adapter.getData().size() == 13));
        assertEquals(LoadMoreStatus.End, page.adapter.getLoadMoreModule().getLoadMoreStatus());
        // Two pages have loaded, 10 plus 3, so currentPage is 2.
        assertEquals(2, page.currentPage);

        pull(page.refreshLayout);
        // The pull resets currentPage to 1 at once, before the first page returns.
        assertEquals(1, page.currentPage);
        // The first page replaces the list, then the rest follows again.
        assertTrue(waitFor(() -> page.currentPage == 2 && page.adapter.getData().size() == 13));
        // 13 distinct names show that the refresh replaced the list rather than adding duplicates
        // to it.
        assertEquals(13, new java.util.HashSet<>(names(page)).size());
        assertEquals("养老保险参保登记", names(page).get(0));
    }
}
