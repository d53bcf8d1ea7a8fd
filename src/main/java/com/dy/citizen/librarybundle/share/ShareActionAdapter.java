/*
 * Supplies a fixed two-entry share menu, WeChat chat followed by WeChat Moments, and binds each
 * entry's icon and name into item_share_action rows. Each entry is a map carrying code, name,
 * platformName and icon.
 */
package com.dy.citizen.librarybundle.share;

import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShareActionAdapter extends BaseQuickAdapter<LinkedHashMap<String,Object>, BaseViewHolder> {
    public List<LinkedHashMap<String, Object>> items = new ArrayList<>();

    public ShareActionAdapter() {
        super(R.layout.item_share_action);
        setList(buildShareItems());
    }


    @Override
    public void convert(BaseViewHolder helper, LinkedHashMap<String, Object> item) {
        // The icon value is unboxed as an int, so every entry needs an integer under the icon key.
        helper.setImageResource(R.id.imgMenu, (int)item.get("icon"));
        helper.setText(R.id.tvTitle, item.get("name").toString());
    }

    public List<LinkedHashMap<String, Object>> buildShareItems() {
        // Cleared first so that a repeat call rebuilds the two entries instead of appending more;
        // the returned list is this same field.
        items.clear();
        LinkedHashMap<String, Object> wechatItem = new LinkedHashMap<>();

        wechatItem.put("code",1001);
        wechatItem.put("name","微信");
        wechatItem.put("platformName",Wechat.Name);
        wechatItem.put("icon",R.mipmap.res_share_01);
        items.add(wechatItem);
        LinkedHashMap<String, Object> momentsItem = new LinkedHashMap<>();
        momentsItem.put("code",1002);
        momentsItem.put("name","微信朋友圈");
        momentsItem.put("platformName", WechatMoments.Name);
        momentsItem.put("icon",R.mipmap.res_share_02);
        items.add(momentsItem);

        return items;
    }
}
