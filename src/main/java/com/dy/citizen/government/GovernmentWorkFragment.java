/*
 * Shows a grid of work categories for the area in AreaSession, fetched from the URL that
 * GovernmentFragment passes in the "url" argument. initData creates the adapter and a reusable
 * error view. initView attaches the retry click and the item click, and the lazy-load hook starts
 * the request. Tapping a category opens WorkListActivity with that category's name and code.
 */
package com.dy.citizen.government;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.LazyAdapterFragment;
import com.dy.citizen.librarybundle.bean.WorkClassifyBean;
import com.dy.citizen.librarybundle.utils.ItemGridWorkDecoration;
import com.google.gson.JsonObject;

import java.util.List;

import unnamed.ApiException;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.HttpCallback;

public class GovernmentWorkFragment extends LazyAdapterFragment {

    public RecyclerView recyclerView;
    public GovernmentWorkAdapter adapter;
    public View errorView;

    @Override
    public void loadLazyData() {
        loadData();
    }

    public void loadData() {
        JsonObject jo = new JsonObject();
        jo.addProperty("areaCode", AreaSession.getArea().getAreaCode());
        // The loading view stays as the empty view until the request finishes. Then it is
        // replaced with the no-data view, or with errorView on error.
        adapter.setEmptyView(activity.loadingView(recyclerView));
        // getArguments() must carry a "url" string, which GovernmentFragment sets for both pages.
        // The request body sends only the area code.
        AppHelper.createRequest(getArguments().getString("url")).setJsonBody(jo).execute(new HttpCallback<List<WorkClassifyBean>>() {
            @Override
            public void onSuccess(List<WorkClassifyBean> data) {
                // The no-data view is set before the list, so an empty result shows the no-data
                // view instead of the loading view.
                adapter.setEmptyView(activity.noDataView(recyclerView));
                adapter.setList(data);
            }

            @Override
            public void onError(ApiException e) {
                adapter.setEmptyView(errorView);
            }

        });
    }

    @Override
    public void initData(View view) {
        getTitleHeader().setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new GovernmentWorkAdapter();
        // The guard adds the decoration only once, so running initData again on a RecyclerView
        // that already has one does not stack a second decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ItemGridWorkDecoration(3));
        }
        recyclerView.setAdapter(adapter);
        // errorView is built once and reused for every failed load, so the retry listener set in
        // initView stays attached to it.
        errorView = activity.errorView(recyclerView);
    }

    @Override
    public void initView(View view) {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WorkClassifyBean data = (WorkClassifyBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", data.getName());
                // These are the keys WorkListActivity reads from its extras: "title" for the
                // header and "onlineItemType" for the list request.
                bundle.putString("onlineItemType", data.getCode());
                startPage(WorkListActivity.class, bundle);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_government_work;
    }
}
