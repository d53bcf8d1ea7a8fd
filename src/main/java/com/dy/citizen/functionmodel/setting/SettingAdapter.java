/*
 * Builds a fixed three-row settings list and binds each row's title and subtitle text.
 */
package com.dy.citizen.functionmodel.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.entity.CommTabEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.CacheUtils;

public class SettingAdapter extends BaseQuickAdapter<CommTabEntity, BaseViewHolder> {

    public List<CommTabEntity> data = new ArrayList<>();
    public SettingActivity activity;
    public SettingAdapter(SettingActivity activity) {
        super(R.layout.item_tab_setting);
        // activity must be assigned before buildItems runs, because the cache-size row reads it.
        this.activity = activity;
        setList(buildItems());
    }


    @Override
    public void convert(BaseViewHolder holder, CommTabEntity item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvDes, item.getSub());
    }

    /**
     * Clears and refills the same data list, so a second call still gives three rows, not six. The
     * codes set here are the ones SettingActivity switches on, and the privacy row has an empty
     * subtitle.
     */
    public List<CommTabEntity> buildItems() {
        data.clear();
        data.add(new CommTabEntity(1002,"清除缓存",CacheUtils.getCacheSize(activity),null));
        data.add(new CommTabEntity(1004,"检查版本",AppInfo.getVersionName(),null));
        data.add(new CommTabEntity(1005,"隐私政策","",null));
        return data;
    }

}
