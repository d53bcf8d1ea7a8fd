/*
 * Provides a search page for business guides. Each edit of the input field, and the keyboard's
 * search action, stores the text in searchKey and requests page 1 for the current area. Clearing
 * the field shows a hint instead of sending a request. Pull-to-refresh reloads page 1, load-more
 * asks for the next page, and paging uses the inherited currentPage. Any reply whose key differs
 * from the text now in the field is dropped, and tapping a record opens its url through Router.
 */
package com.dy.citizen.functionmodel.search.work;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.BusinessGuideBean;
import com.dy.citizen.librarybundle.view.EditTextWithDel;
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

/**
 * @ClassName BusinessGuideActivity.java
 * @Description 办事指南搜索页
 */
public class BusinessGuideActivity extends TitleBaseActivity {

    public EditTextWithDel searchInput;
    public PtrClassicRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BusinessGuideAdapter adapter;

    /**
     * Text of the latest search, read by loadData when building the request body.
     */
    public String searchKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_guide_search);

        // initViews must run first because initListeners attaches listeners to the adapter,
        // refresh layout and input that it creates.
        initViews();
        initListeners();
    }

    @Override
    public void initViews() {
        setTitleInfo("搜索办事");
        refreshLayout = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new BusinessGuideAdapter();
        recyclerView.setAdapter(adapter);

        searchInput = findViewById(R.id.etContent);
        showInput(searchInput);

        showEmptyHint();
    }

    private void showEmptyHint() {
        // Clearing the list makes the adapter show the hint view set below instead of old results.
        adapter.setList(null);
        View emptyView = noDataView(recyclerView);
        TextView tvEmptyDes = emptyView.findViewById(R.id.tvEmptyDes);
        tvEmptyDes.setText("请输入您需要搜索的内容进行搜索哟~");
        adapter.setEmptyView(emptyView);
    }

    /**
     * 请求办事清单数据
     */
    private void loadData() {
        JsonObject params = new JsonObject();
        // Results are limited to the area currently held in AreaSession.
        params.addProperty("areaCode", AreaSession.getArea().getAreaCode());
        params.addProperty("searchKey", searchKey);
        // The page number is the inherited currentPage, set by queryFirstPage or queryNextPage
        // before this call.
        params.addProperty("current", currentPage);
        params.addProperty("size", PageConfig.PAGE_SIZE);

        adapter.setEmptyView(loadingView(recyclerView));

        // An answer for text that is no longer in the field is dropped.
        final String key = searchKey;
        AppHelper.createRequest(ApiUrls.BUSINESS_GUIDE_SEARCH).setJsonBody(params).execute(new HttpCallback<BusinessGuideBean>() {

            @Override
            public void onSuccess(BusinessGuideBean bean) {
                // Compares with the live field text rather than searchKey: if "abc" is in flight
                // and the user clears the field, "abc" differs from "" and the reply does not
                // overwrite the hint.
                if (!key.equals(searchInput.getText().toString())) {
                    return;
                }
                loadMore(refreshLayout, recyclerView, adapter, bean.getRecords());
            }

            @Override
            public void onError(ApiException e) {
                if (!key.equals(searchInput.getText().toString())) {
                    return;
                }
                loadError(refreshLayout, adapter, e, errorView(recyclerView), new RetryListener() {
                    @Override
                    public void onRetry() {
                        queryFirstPage();
                    }
                });
            }
        });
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

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { // 点击搜索按钮事件
                // Empty text is ignored here. Returning false leaves the action unconsumed, so any
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText())) {
                        closeInput();
                        searchKey = v.getText().toString();
                        queryFirstPage();
                    }
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sends no request and only shows the hint; any reply still in
                // flight is then dropped by the key check in loadData.
                if (TextUtils.isEmpty(s)) {
                    closeInput();
                    showEmptyHint();
                } else {
                    searchKey = s.toString();
                    // Every edit starts a new page-1 query, so typing "abc" sends three requests,
                    // and only the reply whose key matches the final text is shown.
                    queryFirstPage();
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast holds because this adapter holds only RecordsBean items.
                BusinessGuideBean.RecordsBean bean = (BusinessGuideBean.RecordsBean) adapter.getItem(position);
                Router.openUrl(BusinessGuideActivity.this, bean.getUrl(), bean.getId());
            }
        });
    }

    public void queryFirstPage() {
        // Resetting the page makes loadData fetch the first page for a new or refreshed search.
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // Increments before the request, so loadData sends the following page number.
        currentPage++;
        loadData();
    }
}
