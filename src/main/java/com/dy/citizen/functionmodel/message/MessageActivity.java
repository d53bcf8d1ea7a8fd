/*
 * Shows the signed-in user's message list with pull-to-refresh and paged loading. onCreate builds
 * the views and listeners, then either sends a user without login to the login route and closes,
 * or requests page one. Pull-down and retry call queryFirstPage, and the adapter's load-more
 * callback calls queryNextPage. Both paths go through loadData, which sends the inherited
 * currentPage counter with the page size and hands the result or error to the base class helpers.
 */
package com.dy.citizen.functionmodel.message;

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
import com.dy.citizen.librarybundle.bean.MessageBean;
import com.dy.citizen.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.HttpCallback;
import unnamed.PageConfig;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import unnamed.Router;

public class MessageActivity extends TitleBaseActivity {

    public PtrClassicRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // Views and listeners are set up before the login check, so they exist even on the path
        // that closes the screen at once.
        initViews();
        initListeners();
        // A user without login never triggers a request: the login screen opens, this one finishes
        // and the return skips queryFirstPage.
        if(!AreaSession.isLogin()){
            Router.openUrl(MessageActivity.this, "usermodel.login.LoginActivity", null);
            finish();
            return;
        }
        queryFirstPage();
    }

    @Override
    public void initViews() {
        setTitleInfo("消息通知");
        refreshLayout= findViewById(R.id.ptrFrame);
        recyclerView= findViewById(R.id.recyclerView);

        adapter=new MessageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the default handler finds the list content scrolled
                // to its top.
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
                MessageBean bean= (MessageBean) adapter.getItem(position);
            }
        });
    }

    public void queryFirstPage() {
        // Load more is switched off before the counter resets, so the next-page callback cannot
        // advance currentPage while page one reloads.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // The counter moves before the request, so after page 2 a load more asks for currentPage
        // 3.
        currentPage++;
        loadData();
    }

    private void loadData(){
        HttpParams params=new HttpParams();
        params.put("currentPage",currentPage);
        params.put("pageSize",PageConfig.PAGE_SIZE);
        // The adapter shows a loading view as its empty view while the request is in flight.
        adapter.setEmptyView(loadingView(recyclerView));
        AppHelper.createRequest(ApiUrls.messageList)
                .params(params)
                .execute(new HttpCallback<List<MessageBean>>() {
                    @Override
                    public void onSuccess(List<MessageBean> data) {
                        loadMore(refreshLayout,recyclerView,adapter,data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure the retry action restarts from page one rather than repeating
                        // the failed page.
                        loadError(refreshLayout, adapter, e, errorView(recyclerView), new BaseActivity.RetryListener() {
                            @Override
                            public void onRetry() {
                                queryFirstPage();
                            }
                        });
                    }
                });
    }
}
