/*
 * Feeds a banner with one full image per data item, loading each item's icon URL through Glide.
 */
package com.dy.citizen.librarybundle.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.WelDataBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageNetAdapter extends BannerAdapter<WelDataBean, BannerImageHolder> {

    public ImageNetAdapter(List<WelDataBean> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The root of the banner_image layout must be an ImageView, since the inflated view is
        // cast to one directly.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, WelDataBean data, int position, int size) {

        // The startup page image shows both while loading and when the load fails. ALL keeps both
        // the source data and the decoded result in the disk cache, so an item the banner cycles
        // back to can be served from disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.res_startup_page)
                .error(R.mipmap.res_startup_page)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Binding the request to the ImageView ties it to that view's lifecycle and lets Glide
        // replace an older load when the holder is reused.
        Glide.with(holder.imageView)
                .load(data.getIconUrl())
                .apply(options)
                .into(holder.imageView);
    }

}
