/*
 * Feeds a banner with items whose images load from the network: onCreateHolder inflates one
 * ImageView per page, and onBindView asks Glide to load each item's icon URL into it, showing a
 * default image while loading or on failure.
 */
package com.dy.citizen.librarybundle.loader;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.util.BannerUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 网络图片加载例子
 */
public class ImageHomeNetAdapter extends BannerAdapter<HomeInfoBean.ContentBean, BannerImageHolder> {

    public ImageHomeNetAdapter() {
        // No initial list is passed, so pages come only from data supplied to the adapter later.
        super(null);
    }

    @Override
    public void onBindView(BannerImageHolder holder, HomeInfoBean.ContentBean data, int position, int size) {
        RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image).downsample(DownsampleStrategy.DEFAULT);
        Glide.with(holder.imageView).load(data.getIconUrl()).apply(imageOptions).into(holder.imageView);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The root view of banner_image must be an ImageView, or this cast fails.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new BannerImageHolder(imageView);
    }
}
