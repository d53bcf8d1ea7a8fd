/*
 * Covers the search screen, which switches between three fragments: a record page of hot words and
 * history, a result page with a preview of services and news, and a paged list of one type. Text
 * in the search input drives the switch. The tests check the preview contents, empty and error
 * states with retry, paging with load more and pull to refresh, the back order through the pages,
 * history kept across restarts, and the colouring of hits. Failures come from pointing the
 * Downloader at an address where no backend answers. close restores the backend URL after every
 * test so later tests still reach it.
 */
package com.dy.citizen.functionmodel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.dy.citizen.AppTestCase;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.bean.SearchResultBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import unnamed.AreaSession;
import unnamed.Downloader;

public class SearchActivityTest extends AppTestCase {
    /**
     * Set by open. close tears the activity down unless a test has already destroyed it.
     */
    private ActivityController<SearchActivity> controller;

    @After
    public void close() {
        Downloader.getInstance().setBaseUrl(backend.baseUrl());
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private SearchActivity open() {
        // setup takes the activity through create, start and resume, so its fragments and views
        // exist when this returns.
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        return controller.get();
    }

    /**
     * The record page is the first entry of the activity's fragment list.
     */
    private static RecordSearchFragment record(SearchActivity page) {
        return (RecordSearchFragment) page.fragments.get(0);
    }

    /**
     * Results count as shown only once the loading view is gone, so waiting on this waits for the
     * answer and not just the switch of fragments.
     */
    private static boolean resultsShown(SearchActivity page) {
        return page.resultFragment.isVisible() && page.resultFragment.loadingView.getVisibility() == View.GONE;
    }

    @Test
    public void recordPageHotWordTapShowsPreviewOfServicesAndNews() {
        SearchActivity page = open();
        RecordSearchFragment record = record(page);
        assertTrue(waitFor(() -> record.hotWordLayout.isShown()));
        assertEquals(Arrays.asList("社保", "公积金", "医保", "违章查询", "居住证", "户口迁入", "预约挂号", "水费", "企业开办", "不动产"),
                texts(record.hotFlowLayout));
        assertEquals(View.GONE, record.hisWordLayout.getVisibility());

        // Child 1 is 公积金, the second hot word. Tapping it fills the input, searches, and adds the
        // word to history.
        record.hotFlowLayout.getChildAt(1).performClick();
        assertEquals("公积金", page.getContent());
        assertTrue(waitFor(() -> resultsShown(page)));
        SearchResultFragment result = page.resultFragment;
        assertEquals(Arrays.asList("服务", "公积金余额查询", "查询个人住房公积金账户余额及缴存明细。", "公积金提取",
                "租房、购房、退休等情形提取住房公积金。", "查看更多"), texts(result.serviceLayout));
        assertEquals(Arrays.asList("资讯", "公积金贷款额度上调"), texts(result.leadingLayout).subList(0, 2));
        assertTrue(result.leadingMore.isShown());
        assertEquals(Arrays.asList("公积金"), AreaSession.getSearchHistory());
    }

    @Test
    public void noHitsShowEmptyViewAndErrorViewRetries() {
        SearchActivity page = open();
        page.searchInput.setText("火星");
        assertTrue(waitFor(() -> resultsShown(page)));
        assertEquals(Arrays.asList("没有搜索到相关数据哟~"), texts(page.resultFragment.rootView));

        // Every request now fails, so the next search shows the result fragment's error view
        // instead of data.
        Downloader.getInstance().setBaseUrl("http://127.0.0.1:1/");
        page.searchInput.setText("医保");
        assertTrue(waitFor(() -> page.resultFragment.errorView.isShown()));
        // The backend URL is restored before the retry tap, so the retried search succeeds.
        Downloader.getInstance().setBaseUrl(backend.baseUrl());
        page.resultFragment.errorView.performClick();
        assertTrue(waitFor(() -> page.resultFragment.dataView.isShown()));
        assertTrue(texts(page.resultFragment.serviceLayout).contains("医保异地备案"));
    }

    @Test
    public void moreShowsPagedListOfOneTypeWithLoadMoreAndRefresh() throws Exception {
        SearchActivity page = open();
        // Every service and every news item (12 of each) ends in "。".
        page.searchInput.setText("。");
        // The news preview holds 5 items, and its "more" link is shown because more matches exist.
        assertTrue(waitFor(() -> page.resultFragment.leadingMore.isShown()));
        assertEquals(5, page.resultFragment.leadingAdapter.getData().size());
        page.resultFragment.leadingMore.performClick();
        SearchResultMoreFragment more = page.resultMoreFragment;
        assertTrue(waitFor(() -> more.isVisible() && more.adapter.getData().size() == 10));
        // Type 2 is the news list, as opened from leadingMore; serviceMore gives type 1 in another
        // test.
        assertEquals(2, page.getType());
        // Scrolling to row 10 brings the load-more row into view. That loads the second page,
        // which adds 2 items for 12 in all, and the status ends because no more remain.
        more.recyclerView.scrollToPosition(10);
        assertTrue(waitFor(() -> more.adapter.getData().size() == 12));
        assertEquals(LoadMoreStatus.End, more.adapter.getLoadMoreModule().getLoadMoreStatus());
        assertEquals("市图书馆周末阅读会", more.adapter.getData().get(11).getTitle());

        // A list is pulled down from its top, where the load-more row is out of sight.
        more.recyclerView.scrollToPosition(0);
        assertTrue(waitFor(() -> !more.recyclerView.canScrollVertically(-1)));
        // A pull resets currentPage to 1 before the first page loads again, so the list drops from
        // 12 back to 10.
        pull(more.refreshLayout);
        assertEquals(1, page.currentPage);
        assertTrue(waitFor(() -> more.adapter.getData().size() == 10));
    }

    @Test
    public void backStepsFromMoreToResultsToRecordThenLeaves() {
        SearchActivity page = open();
        // Opened from the main screen, so not the task's root.
        shadowOf(page).setIsTaskRoot(false);
        page.searchInput.setText("社保");
        assertTrue(waitFor(() -> resultsShown(page)));
        page.resultFragment.serviceMore.performClick();
        assertTrue(waitFor(() -> page.resultMoreFragment.isVisible() && !page.resultFragment.isVisible()));
        assertEquals(1, page.getType());

        // Each back press steps back one page: from the "more" list to the results, then to the
        // record page, and only then finishes the activity.
        page.onBackPressed();
        assertTrue(waitFor(() -> page.resultFragment.isVisible() && !page.resultMoreFragment.isVisible()));
        page.onBackPressed();
        assertTrue(waitFor(() -> record(page).isVisible() && !page.resultFragment.isVisible()));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyKeepsEachWordOnceNewestFirstAcrossRestarts() {
        SearchActivity page = open();
        // a word is kept when it is searched for, not letter by letter as it is typed
        page.searchInput.setText("社");
        assertTrue(waitFor(() -> page.resultFragment.isVisible()));
        page.searchInput.setText("社保");
        // The search action on the keyboard commits the typed word to history.
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing the input switches back to the record page.
        page.searchInput.setText("");
        assertTrue(waitFor(() -> record(page).isVisible()));
        page.searchInput.setText("公积金");
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        page.searchInput.setText("社保");
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 社保 was searched twice but is stored once, and the repeat does not move it ahead of 公积金.
        assertEquals(Arrays.asList("公积金", "社保"), AreaSession.getSearchHistory());

        // A fresh activity still shows both words, so history is stored outside the activity.
        controller.pause().stop().destroy();
        SearchActivity again = open();
        RecordSearchFragment record = record(again);
        assertTrue(waitFor(() -> record.hisWordLayout.isShown()));
        assertEquals(Arrays.asList("公积金", "社保"), texts(record.hisFlowLayout));
        // Child 1 is 社保, the second history word. Tapping it searches again.
        record.hisFlowLayout.getChildAt(1).performClick();
        assertEquals("社保", again.getContent());
        assertTrue(waitFor(() -> resultsShown(again)));
    }

    @Test
    public void hitsAreColouredAndLineBreaksDropped() {
        SearchActivity page = open();
        page.searchInput.setText("社保");
        assertTrue(waitFor(() -> resultsShown(page)));
        Spanned title = (Spanned) titleOfRow(page.resultFragment.serviceRecycler, R.id.tvTitle).getText();
        assertEquals("社保缴费查询", title.toString());
        ForegroundColorSpan[] hits = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, hits.length);
        // The hit span is opaque ARGB red and covers characters 0 to 2, the matched 社保 at the
        // start of the title.
        assertEquals(0xFFFF1919, hits[0].getForegroundColor());
        assertEquals(0, title.getSpanStart(hits[0]));
        assertEquals(2, title.getSpanEnd(hits[0]));

        // A hand-made row whose title holds a line break and em tags. The break is dropped, the
        // tags leave no text behind so the title reads 办理社保卡, and an empty content hides
        // tvContent.
        SearchResultBean.ContentBean row = new SearchResultBean.ContentBean();
        row.title = "办理\n<em>社保</em>卡";
        row.content = "";
        page.resultFragment.serviceAdapter.setList(Collections.singletonList(row));
        assertTrue(waitFor(() -> titleOfRow(page.resultFragment.serviceRecycler, R.id.tvTitle).getText().toString().equals("办理社保卡")));
        assertEquals(View.GONE, titleOfRow(page.resultFragment.serviceRecycler, R.id.tvContent).getVisibility());
    }

    /**
     * Returns the view with this id in the first row. Before that row is laid out, it returns a
     * new empty TextView, so waitFor can poll without hitting null.
     */
    private static TextView titleOfRow(RecyclerView list, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? new TextView(list.getContext()) : holder.itemView.findViewById(id);
    }
}
