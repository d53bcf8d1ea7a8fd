/*
 * Shows a paged, pull-to-refresh list of a single result type chosen by the host activity: type 1
 * takes the service results and type 2 the news results. The page number lives on the host
 * activity's currentPage, not on the fragment: refreshData resets it to 1 and loadNextPage
 * increments it before each request. Every request sends the activity's current text and type.
 * Replies whose text no longer matches the activity's text are ignored, and list updates and
 * errors are handed to the activity's loadMore and loadError helpers.
 */
package com.dy.citizen.functionmodel.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.BaseActivity;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.dy.citizen.librarybundle.bean.SearchResultBean;
import com.dy.citizen.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.HttpCallback;
import unnamed.PageConfig;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import unnamed.Router;

public class SearchResultMoreFragment extends TitleBaseFragment {
    public RecyclerView recyclerView;
    public PtrClassicRefreshLayout refreshLayout;
    public SearchResultAdapter adapter;
    public SearchActivity searchActivity = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result_more;
    }

    public void loadData() {
        HttpParams params = new HttpParams();
        // An answer for text that is no longer in the field is dropped.
        final String content = searchActivity.getContent();
        params.put("content", content);
        // currentPage belongs to the host activity, so any other code on that activity that
        // changes it also changes the page this fragment asks for.
        params.put("page", activity.currentPage);
        params.put("size", PageConfig.PAGE_SIZE);
        params.put("type", searchActivity.getType());

        // The loading view is set as the adapter's empty view, so it shows only while the list has
        // no items, for example on page 1.
        adapter.setEmptyView(activity.loadingView(recyclerView));

        AppHelper.createRequest(ApiUrls.SEARCH).params(params).execute(new HttpCallback<SearchResultBean>() {
            @Override
            public void onError(ApiException e) {
                if (!content.equals(searchActivity.getContent())) {
                    return;
                }
                // Retry always restarts from page 1, not from the page that failed.
                activity.loadError(refreshLayout, adapter, e, activity.errorView(recyclerView), new BaseActivity.RetryListener() {
                    @Override
                    public void onRetry() {
                        refreshData();
                    }
                });
            }

            @Override
            public void onSuccess(SearchResultBean bean) {
                if (!content.equals(searchActivity.getContent())) {
                    return;
                }
                // Only types 1 and 2 are handled; a reply for any other type is not passed to the
                // list.
                if (searchActivity.getType() == 1) {
                    activity.loadMore(refreshLayout, recyclerView, adapter, bean.getService().getContent());
                } else if (searchActivity.getType() == 2) {
                    activity.loadMore(refreshLayout, recyclerView, adapter, bean.getJournalism().getContent());
                }
            }
        });
    }

    private void loadNextPage() {
        // The page is raised before the request, so loadData sends the next page number, for
        // example 1 to 2.
        activity.currentPage++;
        loadData();
    }

    public void refreshData() {
        activity.currentPage = 1;
        loadData();
    }

    @Override
    public void initView(View view) {
        // Pull-down is allowed only when the list content is scrolled to its top, as decided by
        // PtrDefaultHandler.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                SearchResultBean.ContentBean bean = (SearchResultBean.ContentBean) adapter.getItem(position);
                Router.openUrl(activity, bean.getUrl(), bean.getId());
            }
        });
    }

    @Override
    public void initData(View view) {
        // Must precede refreshData below, which reads the text and type from searchActivity.
        searchActivity = (SearchActivity) activity;

        getTitleHeader().setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);

        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);

        // Runs last because loadData needs the adapter, recyclerView and searchActivity assigned
        // above.
        refreshData();
    }
}
