/*
 * Turns a list of requested Android permission names into explanation rows, each with an icon, a
 * title and a reason, and shows them in a list. The constructor builds the rows once through
 * buildAuthorityItems, which refills the shared items field and returns a deduplicated copy.
 * convert then binds one row's icon, title and subtitle to the item_authority_list views.
 */
package com.dy.citizen.librarybundle.permission;

import android.Manifest;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.entity.CommTabEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AuthorityAdapter extends BaseQuickAdapter<CommTabEntity, BaseViewHolder> {
    /**
     * Scratch list that each buildAuthorityItems call refills; unlike the returned list, it can
     * hold the same row several times.
     */
    public List<CommTabEntity> items = new ArrayList<>();

    public AuthorityAdapter(String[] permissions) {
        super(R.layout.item_authority_list);
        setNewData(buildAuthorityItems(permissions));
    }

    @Override
    public void convert(BaseViewHolder helper, CommTabEntity item) {
        ImageView imageView = helper.getView(R.id.ivImg);
        imageView.setImageResource(item.getIcon());

        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvSub, item.getSub());
    }

    /**
     * Rows follow the order in which permissions first match a group, and names outside the four
     * groups are skipped. For example, FINE_LOCATION, COARSE_LOCATION, CAMERA yields the location
     * row and then the camera row.
     */
    public List<CommTabEntity> buildAuthorityItems(String[] permissions) {
        items.clear();

        // The four rows are created once per call, so a group matched twice adds the same object
        // twice.
        CommTabEntity locationItem = new CommTabEntity(1003, "当前位置", R.mipmap.res_permission_01, false, "首页需要获取您的当前所在地位置，位置信息仅用于切换当前所在站点，便于您更快的找到所在地的相关服务。", null);
        CommTabEntity phoneItem = new CommTabEntity(1001, "手机设备信息", R.mipmap.res_permission_04, false, "获取该权限仅用于设备的安全管控，便于更好的保障您的信息安全。", null);
        CommTabEntity storageItem = new CommTabEntity(1002, "存储空间权限", R.mipmap.res_permission_03, false, "我们将使用存储权限，用来存储相关缓存文件和您自主下载的文本文件，我们的存储数据都为加密存储，全力保障您的信息安全。", null);
        CommTabEntity cameraItem = new CommTabEntity(1004, "相机", R.mipmap.res_permission_02, false, "该功能需要拍摄照片或录制视频", null);

        for (String authority : permissions) {
            /**
             * android.permission-group.PHONE
             *             android.permission.READ_PHONE_STATE
             */
            if (authority.equals(Manifest.permission.READ_PHONE_STATE)) {
                items.add(phoneItem);
            }

            /**
             *group:android.permission-group.LOCATION
             *             android.permission.ACCESS_COARSE_LOCATION
             *             android.permission.ACCESS_FINE_LOCATION
             */
            if (authority.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || authority.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                items.add(locationItem);
            }

            /**
             *android.permission-group.STORAGE
             *             android.permission.READ_EXTERNAL_STORAGE
             *             android.permission.WRITE_EXTERNAL_STORAGE
             */
            if (authority.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || authority.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                items.add(storageItem);
            }
            /**
             * android.permission-group.CAMERA
             *             android.permission.CAMERA
             */
            if (authority.equals(Manifest.permission.CAMERA)) {
                items.add(cameraItem);
            }
        }
        //每个数据只产生一条数据，通过LinkedHashSet去重
        return new ArrayList<>(new LinkedHashSet<CommTabEntity>(items));
    }
}
