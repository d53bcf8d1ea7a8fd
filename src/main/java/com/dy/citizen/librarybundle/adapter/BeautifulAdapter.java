/*
 * Binds home content items into square icon tiles with a title, sized so three fit across the
 * screen. Each tile container's horizontal padding depends on its position and on the list size,
 * so spacing falls between tiles rather than at the outer edges.
 */
package com.dy.citizen.librarybundle.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;

import unnamed.DisplayUtils;
import unnamed.ImageLoader;

public class BeautifulAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public BeautifulAdapter() {
        super(R.layout.layout_item_beautiful);
    }

    @Override
    public void convert(BaseViewHolder holder, HomeInfoBean.ContentBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        ImageView icon = holder.getView(R.id.ivIcon);
        FrameLayout frContent = holder.getView(R.id.frContent);
        ImageLoader.load(getContext(), item.getIconUrl(), icon);
        // Screen width minus 40dp of outer margin, split three ways. With a 1080px screen and
        // dp2px(40) returning 120, each icon is 320px square.
        int itemW = (DisplayUtils.screenWidth - DisplayUtils.dp2px(20 * 2)) / 3;
        // This cast requires the icon's parent in the item layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        params.height = itemW;
        params.width = itemW;
        icon.setLayoutParams(params);
        // With exactly three items, only the middle one (position 1) gets 10dp on both sides.
        if (getData().size() == 3) {
            if (holder.getAdapterPosition() == 1) {
                frContent.setPadding(DisplayUtils.dp2px(10), 0, DisplayUtils.dp2px(10), 0);
            } else {
                frContent.setPadding(0, 0, 0, 0);
            }
        } else {
            // For any other size, the first and last items stay flush and every inner item is
            // padded. With four items, positions 1 and 2 get 10dp on each side.
            if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getData().size() - 1) {
                frContent.setPadding(0, 0, 0, 0);
            } else {
                frContent.setPadding(DisplayUtils.dp2px(10), 0, DisplayUtils.dp2px(10), 0);
            }
        }
    }

}
