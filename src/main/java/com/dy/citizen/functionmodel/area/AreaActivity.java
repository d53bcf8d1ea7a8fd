/*
 * Lets the user pick an area from a server list, shown with pull-to-refresh and a retry-on-tap
 * error view. loadData puts a loading view in place and requests the area list. On success it
 * fills the adapter; on failure it shows the error view. Tapping an item asks for confirmation.
 * Confirming stores the area in AreaSession, broadcasts an area-changed event on EventBus and
 * closes the screen. onResume reads the current area back from AreaSession into the header text.
 */
package com.dy.citizen.functionmodel.area;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.AreaBean;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.dy.citizen.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.ApiException;
import unnamed.AppHelper;
import unnamed.ApiUrls;
import unnamed.AreaSession;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpCallback;
import unnamed.PageConfig;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 切换地区
 */
public class AreaActivity extends TitleBaseActivity {

    public PtrClassicRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public AreaAdapter adapter;
    public TextView areaText;

    /**
     * Created once in initViews and reused for every failed load, so its click listener only needs
     * setting once.
     */
    public View errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        initViews();
        initListeners();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so the header reflects the session's current area even after
        // returning from another screen.
        areaText.setText(AreaSession.getArea().getAreaName());
    }

    @Override
    public void initViews() {
        setTitleInfo("地区");
        areaText = findViewById(R.id.tvArea);
        refreshLayout = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AreaAdapter();
        recyclerView.setAdapter(adapter);
        errorView = errorView(recyclerView);
    }

    @Override
    public void initListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list can't scroll further up, so a downward
                // drag mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AreaBean area = (AreaBean) adapter.getItem(position);
                alertDialog(area);
            }
        });
    }

    public void alertDialog(AreaBean area) {
        DialogUtils.show(this, "确认切换地区到" + area.getAreaName() + "?", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
                toast("地区已切换");
                // The area is saved before the event is posted, so subscribers that read
                // AreaSession on receiving the event see the new area.
                AreaSession.saveArea(area);
                EventBus.getDefault().post(new MessageEvent(PageConfig.AREA_CHANGED, true));
                // The screen closes only after a confirmed switch; dismissing the dialog keeps the
                // user on the list.
                finish();
            }
        });
    }

    public void loadData() {
        HttpParams params = new HttpParams();
        // Asks the server for the children of the fixed parentId 1499.
        params.put("parentId", 1499);
        // The loading view stands in as the empty view while the request is in flight, until a
        // result or the error view replaces it.
        adapter.setEmptyView(loadingView(recyclerView));
        AppHelper.createRequest(ApiUrls.AREA_LIST)
                .params(params)
                .execute(new HttpCallback<List<AreaBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        // Both callbacks end the pull-to-refresh animation, whether the load came
                        // from a pull, a tap on the error view or onCreate.
                        refreshLayout.refreshComplete();
                        adapter.setEmptyView(errorView);
                    }

                    @Override
                    public void onSuccess(List<AreaBean> list) {
                        refreshLayout.refreshComplete();
                        // setList replaces the whole list, so a refresh never appends duplicates.
                        adapter.setList(list);
                    }
                });
    }
}
