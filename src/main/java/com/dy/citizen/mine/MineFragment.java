/*
 * Builds the "mine" tab from a title bar with settings and share actions, a user header, and a
 * server-driven menu list shown through MineAdapter. initData creates the views and the adapter
 * and starts the first load. initView then attaches listeners to those same fields, so it depends
 * on initData having run first. Each load shows a loading view. On success it rebuilds the header
 * from the logged-in session and replaces the list. On failure it shows a retry view that loads
 * again when tapped.
 */
package com.dy.citizen.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.R;
import com.dy.citizen.functionmodel.setting.SettingActivity;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.dy.citizen.librarybundle.bean.MenuBean;
import com.dy.citizen.librarybundle.bean.ShareBean;
import com.dy.citizen.usermodel.info.UserInfoActivity;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

import unnamed.AreaSession;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.Router;
import unnamed.ProgressCallback;
import unnamed.HttpCallback;
import unnamed.ImageLoader;
import unnamed.ShareDialog;
import unnamed.ApiException;

public class MineFragment extends TitleBaseFragment {

    public RecyclerView recyclerView;

    public ImageView settingView;
    public ImageView shareView;

    public View emptyView;

    public MineAdapter adapter;
    public ImageView headerView;
    public TextView nickNameView;
    public TextView realNameView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {

        emptyView.setOnClickListener(v -> {
            loadMenus();
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Rows with an empty URL are the divider rows drawn by MineAdapter, so taps on
                // them do nothing. Other rows are routed by URL and id.
                MenuBean item = (MenuBean) adapter.getItem(position);
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Router.openMenu(activity, item.getUrl(), item.getId());
                }
            }
        });

        settingView.setOnClickListener(v -> {
            startPage(SettingActivity.class, null);
        });

        shareView.setOnClickListener(v -> {
            showShareDialog();
        });

    }

    @Override
    public void initData(View view) {
        setLeftVisible(false);
        setTitleText("我的");

        recyclerView = view.findViewById(R.id.recyclerView);

        adapter = new MineAdapter();
        recyclerView.setAdapter(adapter);

        View rightView = setRightLayout(R.layout.layout_right_action_01);
        settingView = rightView.findViewById(R.id.ivSetting);
        shareView = rightView.findViewById(R.id.callShare);

        // The error view is kept in a field so loadMenus can switch to it on failure, while a
        // fresh loading view is created for every load.
        emptyView = activity.errorView(recyclerView);

        loadMenus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the tab, so both the menu and the login state in the header
        // follow changes made on other screens.
        loadMenus();
    }

    private void loadMenus() {
        HttpParams httpParams = new HttpParams();

        // The adapter shows its empty view only while the list is empty. So the loading view
        // appears on a first load or after a failure, never over a menu already shown.
        adapter.setEmptyView(activity.loadingView(recyclerView));
        // In this cache mode the cached list can be delivered first, and the network result is
        // delivered again only if it differs. So onSuccess may run twice for one request.
        AppHelper.createRequest(ApiUrls.MINE_MENU).cacheKey(ApiUrls.MINE_MENU).cacheMode(CacheMode.CACHEANDREMOTEDISTINCT).params(httpParams).execute(new HttpCallback<List<MenuBean>>() {
            @Override
            public void onError(ApiException e) {
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onSuccess(List<MenuBean> menus) {
                // The header is built before setList, so its name, status and avatar match the
                // current session when the rows appear.
                addHeaderView();
                adapter.setList(menus);
            }
        });
    }

    private void addHeaderView() {
        View headerLayout = getLayoutInflater().inflate(R.layout.fragment_mine_header, recyclerView, false);

        nickNameView = headerLayout.findViewById(R.id.tvNickName);
        realNameView = headerLayout.findViewById(R.id.tvReal);
        headerView = headerLayout.findViewById(R.id.ivHeader);

        // Index 0 puts the header above all menu rows. Setting a header again at the same index
        // replaces it instead of stacking a second one.
        adapter.setHeaderView(headerLayout, 0);

        headerLayout.findViewById(R.id.llUserInfo).setOnClickListener(v -> {
            Router.start(activity, UserInfoActivity.class, null);
        });

        refreshUserInfo();
    }

    /**
     * Must run only after addHeaderView has assigned the three header views, since it writes to
     * them directly. A logged-in user with no nickname sees the masked phone number instead.
     * Verification is judged only by whether an ID number is present, so an empty ID number gives
     * the unverified label.
     */
    public void refreshUserInfo() {
        if (AreaSession.isLogin()) {
            nickNameView.setText(TextUtils.isEmpty(AreaSession.getUser().getNickName()) ? AreaSession.getUser().getPhoneNumberMin() : AreaSession.getUser().getNickName());
            realNameView.setText(TextUtils.isEmpty(AreaSession.getUser().getIdNumber()) ? "未实名认证" : "已实名认证");
            ImageLoader.loadCircleImage(activity, AreaSession.getUser().getHeadImg(), headerView);
        } else {
            nickNameView.setText("登录后可以体验更多服务哟~");
            realNameView.setText("未实名认证");
            ImageLoader.loadCircleImage(activity, "", headerView);
        }
    }

    private void showShareDialog() {
        // Share content is fetched on every tap, with the activity's progress dialog handed to the
        // callback. The share dialog opens only once the ShareBean arrives.
        AppHelper.createDownloadRequest(ApiUrls.SHARE_INFO).execute(new ProgressCallback<ShareBean>(activity.progressDialog) {
            @Override
            public void onError(ApiException e) {
                // The base callback's error handling runs first, then the server message is shown
                // as a toast.
                super.onError(e);
                activity.toast(e.getMessage());
            }

            @Override
            public void onSuccess(ShareBean entity) {
                ShareDialog shareDialog = new ShareDialog(activity, entity);
                shareDialog.show();
            }
        });
    }
}
