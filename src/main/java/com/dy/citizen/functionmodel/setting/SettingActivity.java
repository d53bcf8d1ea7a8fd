/*
 * Shows a settings list whose rows come from SettingAdapter and handles taps by each row's numeric
 * code. The adapter builds rows with codes 1002, 1004 and 1005, and the switch here must use the
 * same codes. A tapped row whose code matches no case does nothing. Clearing the cache updates the
 * tapped row in place, so its subtitle shows the size after clearing.
 */
package com.dy.citizen.functionmodel.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.entity.CommTabEntity;

import unnamed.ApiUrls;
import unnamed.CacheUtils;
import unnamed.Router;

public class SettingActivity extends TitleBaseActivity {

    public RecyclerView recyclerView;
    public SettingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initViews must run before initListeners, because the listener is attached to the adapter
        // that initViews creates.
        initViews();
        initListeners();
    }

    @Override
    public void initViews() {
        setTitleInfo("设置");
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new SettingAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CommTabEntity item = (CommTabEntity) adapter.getItem(position);
                switch (item.getCode()) {
                    // clear cache
                    case 1002:
                        // The size is read again after clearing, so the row shows whatever
                        // CacheUtils reports for the emptied directory. notifyItemChanged then
                        // rebinds only that row through SettingAdapter.convert.
                        CacheUtils.clearCache(CacheUtils.getCacheDir());
                        SettingActivity.this.adapter.getData().get(position).setSub(CacheUtils.getCacheSize(SettingActivity.this));
                        SettingActivity.this.adapter.notifyItemChanged(position);
                        toast("清除成功");
                        break;
                    // check version
                    case 1004:
                        checkVersion(SettingActivity.this);
                        break;
                    // privacy policy
                    case 1005:
                        // -1 is passed as the id argument, where WorkListActivity passes a record
                        // id.
                        Router.openUrl(SettingActivity.this, ApiUrls.PRIVACY_POLICY, -1);
                        break;
                }
            }
        });
    }

}
