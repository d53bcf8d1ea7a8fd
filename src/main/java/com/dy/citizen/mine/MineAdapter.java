/*
 * Renders "mine" menu rows from MenuBean, where each row's URL picks between two looks in one item
 * view: a bare separator line, or an entry with an icon and a name.
 */
package com.dy.citizen.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.bean.MenuBean;

import unnamed.ImageLoader;

public class MineAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public MineAdapter() {
        super(R.layout.item_tab_mine);
    }

    @Override
    public void convert(BaseViewHolder helper, MenuBean item) {
        LinearLayout llItemView = helper.getView(R.id.llItemView);
        View viewLine = helper.getView(R.id.viewLine);
        ImageView ivIcon = helper.getView(R.id.ivIcon);

        // 没有链接的菜单项只显示分隔线
        if (TextUtils.isEmpty(item.getUrl())) {
            viewLine.setVisibility(View.VISIBLE);
            llItemView.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.GONE);
            llItemView.setVisibility(View.VISIBLE);

            ImageLoader.loadIcon(getContext(), item.getIco(), ivIcon);
            helper.setText(R.id.tvTitle, item.getName());
        }
    }
}
