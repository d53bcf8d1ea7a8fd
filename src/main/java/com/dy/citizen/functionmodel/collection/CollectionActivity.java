/*
 * Shows the user's saved items as a paged list with pull-to-refresh and load-more. queryFirstPage
 * resets currentPage to 1 and queryNextPage increments it; both then call loadData, which requests
 * that page at PAGE_SIZE. Results and failures go to the base activity's loadMore and loadError
 * helpers along with the refresh layout and adapter. Tapping a record opens its URL through
 * Router.
 */
package com.dy.citizen.functionmodel.collection;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.BaseActivity;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.CollectBean;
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

/**
 * 我的收藏
 */
public class CollectionActivity extends TitleBaseActivity {

    public PtrClassicRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public CollectionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initViews();
        initListeners();
        // The first load runs after listeners are set, so refresh and load-more are wired before
        // any data arrives.
        queryFirstPage();
    }

    @Override
    public void initViews() {
        setTitleInfo("我的收藏");
        refreshLayout = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });
        // The load-more module calls this as the user nears the end of the list, requesting the
        // next page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CollectBean.RecordsBean record = (CollectBean.RecordsBean) adapter.getItem(position);
                // The record's id is passed with its url to Router.openUrl.
                Router.openUrl(CollectionActivity.this, record.getUrl(), record.getId());
            }
        });
    }

    public void queryFirstPage() {
        // Restarting at page 1 is what both pull-to-refresh and error retry use.
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // The page is advanced before the request; for example, after page 2 has loaded, the next
        // load-more asks for page 3.
        currentPage++;
        loadData();
    }

    public void loadData() {
        HttpParams params = new HttpParams();
        params.put("page", currentPage);
        params.put("size", PageConfig.PAGE_SIZE);

        adapter.setEmptyView(loadingView(recyclerView));
        AppHelper.createRequest(ApiUrls.COLLECTION_LIST)
                .params(params)
                .execute(new HttpCallback<CollectBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // A fresh error view is built for each failure. Its retry restarts from
                        // page 1 whichever page failed; for example, a failure on page 3 reloads
                        // page 1.
                        loadError(refreshLayout, adapter, e, errorView(recyclerView), new BaseActivity.RetryListener() {
                            @Override
                            public void onRetry() {
                                queryFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(CollectBean collectBean) {
                        // Only the records of the response reach loadMore, together with the views
                        // it updates.
                        loadMore(refreshLayout, recyclerView, adapter, collectBean.getRecords());
                    }
                });
    }
}
