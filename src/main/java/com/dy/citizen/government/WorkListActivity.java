/*
 * Shows a paged list of work items for one category, with pull-to-refresh and load-more. The
 * category code and title arrive as intent extras from GovernmentWorkFragment. Every request goes
 * through loadData, which posts the area code, the category code, currentPage and PAGE_SIZE.
 * queryFirstPage and queryNextPage differ only in how they set currentPage. Results go to the base
 * class's loadMore helper and errors to its loadError helper. Tapping a record opens its URL
 * through Router.
 */
package com.dy.citizen.government;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.BaseActivity;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.WorkListBean;
import com.dy.citizen.librarybundle.view.PtrClassicRefreshLayout;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.HttpCallback;
import unnamed.PageConfig;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import unnamed.Router;

public class WorkListActivity extends TitleBaseActivity {

    public PtrClassicRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public WorkListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);
        // initViews creates the adapter, so it must come before initListeners and the first query,
        // which both use it.
        initViews();
        initListeners();
        queryFirstPage();
    }

    public void queryFirstPage() {
        // Load-more is switched off while page 1 is fetched, so the load-more listener does not
        // run during a refresh.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // currentPage is raised before the request: with page 1 shown, a load-more call sends
        // current=2.
        currentPage++;
        loadData();
    }

    private void loadData() {
        JsonObject jo = new JsonObject();
        jo.addProperty("areaCode", AreaSession.getArea().getAreaCode());
        // getExtras() must be non-null and hold an onlineItemType string, which
        // GovernmentWorkFragment supplies when it starts this activity.
        jo.addProperty("onlineItemType", getIntent().getExtras().getString("onlineItemType"));
        jo.addProperty("current", currentPage);
        jo.addProperty("size", PageConfig.PAGE_SIZE);
        adapter.setEmptyView(loadingView(recyclerView));
        AppHelper.createRequest(ApiUrls.WORK_LIST).setJsonBody(jo).execute(new HttpCallback<WorkListBean>() {
            @Override
            public void onSuccess(WorkListBean data) {
                loadMore(refreshLayout, recyclerView, adapter, data.getRecords());
            }

            @Override
            public void onError(ApiException e) {
                // Retry always restarts at page 1, whichever page failed.
                loadError(refreshLayout, adapter, e, errorView(recyclerView), new BaseActivity.RetryListener() {
                    @Override
                    public void onRetry() {
                        queryFirstPage();
                    }
                });
            }
        });

    }

    @Override
    public void initViews() {
        setTitleInfo(getIntent().getExtras().getString("title"));
        refreshLayout = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new WorkListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the default handler finds that the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WorkListBean.RecordsBean data = (WorkListBean.RecordsBean) adapter.getItem(position);
                // The record's id is passed with its URL, where the settings screen passes -1.
                Router.openUrl(WorkListActivity.this, data.getUrl(), data.getId());
            }
        });
    }
}
