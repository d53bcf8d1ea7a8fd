/*
 * Shows a short preview of search results in two sections, services and news. Each time the
 * fragment resumes, it requests page 1 with 5 items for the host activity's current text. It then
 * shows one of four states: loading, error, empty or data. Both result lists share one adapter
 * type, and tapping an item in either opens it through Router. The "more" links ask the host
 * activity to switch to tab 1 (services) or tab 2 (news). initView relies on views and adapters
 * assigned in initData, so initData must have run before it.
 */
package com.dy.citizen.functionmodel.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.dy.citizen.librarybundle.bean.SearchResultBean;
import com.zhouyou.http.model.HttpParams;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.HttpCallback;
import unnamed.Router;

public class SearchResultFragment extends TitleBaseFragment implements OnItemClickListener {
    /**
     * Host activity cast in initData; supplies the query text and handles tab switches.
     */
    public SearchActivity searchActivity = null;
    public LinearLayout dataView; // 数据可见的区域 (包含列表的内容)
    public View loadingView; // 加载数据
    public View errorView; // 错误视图
    public View emptyView;  // 数据为空的时候的内容视图
    public LinearLayout serviceLayout; // 服务
    public RecyclerView serviceRecycler;
    public LinearLayout leadingLayout; // 新闻
    public RecyclerView leadingRecycler;
    public TextView serviceMore;  // 服务更多
    public TextView leadingMore; // 新闻更多
    public SearchResultAdapter serviceAdapter;
    public SearchResultAdapter leadingAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_result;
    }

    /**
     * Resets to the loading state before every request, so a retry from the error view or a resume
     * never shows old data while waiting.
     */
    public void loadData() {
        dataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        HttpParams params = new HttpParams();
        // An answer for text that is no longer in the field is dropped.
        final String content = searchActivity.getContent();
        params.put("content", content);
        params.put("page", 1);
        params.put("size", 5);

        AppHelper.createRequest(ApiUrls.SEARCH).params(params).execute(new HttpCallback<SearchResultBean>() {
            @Override
            public void onSuccess(SearchResultBean bean) {
                // The text is captured once before the request: if the user typed "ab" and then
                // "abc", the "ab" reply fails this check and leaves the views untouched.
                if (!content.equals(searchActivity.getContent())) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Both sections and both "more" links are hidden first, so a section filled by an
                // earlier query does not stay visible when the new reply lacks it.
                serviceLayout.setVisibility(View.GONE);
                leadingLayout.setVisibility(View.GONE);

                serviceMore.setVisibility(View.GONE);
                leadingMore.setVisibility(View.GONE);

                // dataView is still GONE from loadData here, so an empty reply shows only the
                // empty view.
                if (bean.getService().getContent().size() == 0 && bean.getJournalism().getContent().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    return ;
                }

                dataView.setVisibility(View.VISIBLE);
                if (bean.getService().getContent().size() > 0) {
                    serviceLayout.setVisibility(View.VISIBLE);
                    // The "more" link depends on the server's total count, not on how many items
                    // arrived in this 5-item page.
                    if (bean.getService().getTotalElements() > 0) {
                        serviceMore.setVisibility(View.VISIBLE);
                    }

                    // setList replaces the adapter's items rather than appending, because this
                    // preview only ever holds page 1.
                    serviceAdapter.setList(bean.getService().getContent());
                }

                if (bean.getJournalism().getContent().size() > 0) {
                    leadingLayout.setVisibility(View.VISIBLE);
                    if (bean.getJournalism().getTotalElements() > 0) {
                        leadingMore.setVisibility(View.VISIBLE);
                    }

                    leadingAdapter.setList(bean.getJournalism().getContent());
                }
            }

            @Override
            public void onError(ApiException e) {
                if (!content.equals(searchActivity.getContent())) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The cast holds for both lists because both adapters are SearchResultAdapter instances
        // fed with ContentBean lists.
        SearchResultBean.ContentBean bean = (SearchResultBean.ContentBean) adapter.getItem(position);
        Router.openUrl(activity, bean.getUrl(), bean.getId());
    }

    @Override
    public void onResume() {
        // Reloading on every resume re-runs the search with whatever text the host activity holds
        // when the user returns to this fragment.
        super.onResume();
        loadData();
    }

    @Override
    public void initView(View view) {
        // Tapping the error view retries the same query, reading the text again at call time.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        serviceAdapter.setOnItemClickListener(this);
        leadingAdapter.setOnItemClickListener(this);

        serviceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActivity.switchTab(1);
            }
        });

        leadingMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActivity.switchTab(2);
            }
        });
    }

    @Override
    public void initData(View view) {
        // Throws ClassCastException if this fragment is placed in any activity other than
        // SearchActivity.
        searchActivity = (SearchActivity) activity;

        getTitleHeader().setVisibility(View.GONE);
        serviceLayout = view.findViewById(R.id.llService);
        serviceRecycler = view.findViewById(R.id.recyclerService);
        leadingLayout = view.findViewById(R.id.llLeading);
        leadingRecycler = view.findViewById(R.id.recyclerLeading);
        serviceMore = view.findViewById(R.id.tvServiceMore);
        leadingMore = view.findViewById(R.id.tvLeadingMore);

        serviceAdapter = new SearchResultAdapter();
        leadingAdapter = new SearchResultAdapter();
        serviceRecycler.setAdapter(serviceAdapter);
        leadingRecycler.setAdapter(leadingAdapter);

        dataView = view.findViewById(R.id.llDataView);
        loadingView = view.findViewById(R.id.inLoadingView);
        errorView = view.findViewById(R.id.inErrorView);
        emptyView = view.findViewById(R.id.inEmptyView);
        // The empty view is a shared layout, so its description text is set here for this screen.
        TextView tvEmptyDes = emptyView.findViewById(R.id.tvEmptyDes);
        tvEmptyDes.setText("没有搜索到相关数据哟~");
    }
}
