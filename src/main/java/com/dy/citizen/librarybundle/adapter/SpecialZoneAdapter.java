/*
 * Binds home content items as image-only cards with rounded corners, two across the screen.
 */
package com.dy.citizen.librarybundle.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;

import unnamed.DisplayUtils;
import unnamed.ImageLoader;

public class SpecialZoneAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public SpecialZoneAdapter() {
        super(R.layout.layout_item_special_zone);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeInfoBean.ContentBean item) {
        ImageView imageView = baseViewHolder.getView(R.id.ivIcon);
        // Screen width minus 30dp, split in two. The height is half the width by integer math:
        // with 1080px and dp2px(30) returning 90, a card is 495 wide and 495*3/6 = 247 high.
        int itemW = (DisplayUtils.screenWidth - DisplayUtils.dp2px(15 * 2)) / 2;
        // This cast requires the image's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.height = itemW * 3/6;
        params.width = itemW;
        imageView.setLayoutParams(params);
        ImageLoader.loadCorner(getContext(), item.getIconUrl(), imageView);
    }

}
