/*
 * Builds the citizen home screen: a pull-to-refresh list whose rows are section views inflated
 * once and then filled from one home-info request, with each channel sent by its id to a banner, a
 * grid, a notice flipper or a titled section. initData finds the views, builds every section
 * through initHeaderView and starts loadData. initView then wires refresh, scroll and click
 * listeners onto those same objects, so it must run after initData. A successful load shows the
 * floating top bar, ends the refresh and hands the list to bindChannels; a failure shows the error
 * view, and a click on it retries. Item, banner and "more" clicks go through Router.openUrl, and
 * onResume rereads the area name and live weather.
 */
package com.dy.citizen.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.R;
import com.dy.citizen.functionmodel.area.AreaActivity;
import com.dy.citizen.functionmodel.search.SearchActivity;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.dy.citizen.librarybundle.activity.ScannerActivity;
import com.dy.citizen.librarybundle.adapter.BeautifulAdapter;
import com.dy.citizen.librarybundle.adapter.LeadingAdapter;
import com.dy.citizen.librarybundle.adapter.PlaceHolderAdapter;
import com.dy.citizen.librarybundle.adapter.ServiceAdapter;
import com.dy.citizen.librarybundle.adapter.SpecialZoneAdapter;
import com.dy.citizen.librarybundle.adapter.TopTabAdapter;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;
import com.dy.citizen.librarybundle.loader.ImageHomeNetAdapter;
import com.dy.citizen.librarybundle.utils.GridSpacingItemDecoration;
import com.dy.citizen.librarybundle.utils.ItemGridDecoration;
import com.dy.citizen.librarybundle.view.PtrClassicRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.indicator.RoundLinesIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.ImageLoader;
import unnamed.PageConfig;
import unnamed.PermissionHelper;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;
import unnamed.Router;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Registered as the item click listener of all five grid adapters, so onItemClick has to accept
 * items from any of them.
 */
public class HomeFragment extends TitleBaseFragment implements OnItemClickListener {

    /**
     * Set as the list's empty view after a failed load; initView makes a click on it call loadData
     * again.
     */
    public View errorView;

    /**
     * Floating top bar holding area, weather, scan and search. It stays hidden until a load
     * succeeds, is tinted and faded by the scroll listener, and slides away during
     * pull-to-refresh.
     */
    public LinearLayout headerTopLayout;
    public TextView tvArea, tvTemperature, tvWeather;
    public PtrClassicRefreshLayout ptrFrame;
    public RecyclerView recyclerView;
    /**
     * Outer list adapter: each section is registered with it as a header view at a fixed index,
     * and loadData switches its empty view between the loading and error views.
     */
    public PlaceHolderAdapter placeHolderAdapter;

    //横幅类型
    public final int bannerTypeFull = 1001;//顶部横幅，矩形指示器
    /**
     * setupBanner compares a type only against these two values, to pick the indicator; a value
     * matching neither gets no indicator set there.
     */
    public final int bannerTypeHalf = 1002;//其余横幅，共用线形指示器

    //顶部横幅
    public Banner bannerTop;
    public View bannerViewTop;

    //专区服务接口
    public View topTabView;
    public RecyclerView recyclerViewTopTab;
    public TopTabAdapter topTabAdapter;

    //公告栏
    public ViewFlipper viewFlipper;
    public View middleView;

    //特色专区接口
    public View specialZoneView;
    public RecyclerView recyclerSpecialZone;
    public SpecialZoneAdapter specialZoneAdapter;

    //中间横幅banner接口
    public View bannerViewMiddle;
    public Banner bannerMiddle;
    /**
     * Line indicator taken from the middle banner's layout. setupBanner attaches this one instance
     * to every half-type banner, and bindChannels hides it when the middle banner has exactly one
     * item.
     */
    public RoundLinesIndicator rlIndicator;

    //生活服务
    public View serviceView;
    public RecyclerView recyclerService;
    public ServiceAdapter serviceAdapter;

    //卡片与公共文化活动
    public View cardView;
    public Banner bannerCard;
    public View welfareView;
    public Banner bannerWelfare;

    //领跑菜单接口
    public View leadingView;
    public RecyclerView recyclerViewLeading;
    public LeadingAdapter leadingAdapter;

    //任性购
    public View buyView;
    public Banner bannerBuy;

    //美丽城市
    public View beautifulView;
    public RecyclerView recyclerViewBeautiful;
    public BeautifulAdapter beautifulAdapter;

    //单位信息
    public View authorityView;

    /**
     * Running sum of every dy the list reports, never reset, so scrolling back up lowers it again;
     * it drives the top bar's tint and alpha.
     */
    public int scrollY = 0;//列表累计滚动距离


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void initData(View view) {
        // The fragment draws its own floating bar in place of the base class's title header.
        setTitleHeaderVisible(false);
        headerTopLayout = view.findViewById(R.id.llHeaderViewTop);
        tvArea = view.findViewById(R.id.tvArea);
        tvTemperature = view.findViewById(R.id.tvTemperature);
        tvWeather = view.findViewById(R.id.tvWeather);
        ptrFrame = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        placeHolderAdapter = new PlaceHolderAdapter();
        recyclerView.setAdapter(placeHolderAdapter);
        // Created once and reused for every failure, so the retry click set in initView stays
        // attached.
        errorView = activity.errorView(recyclerView);
        // The bar stays hidden until a load succeeds; top padding of one status bar height keeps
        // its content below the status bar.
        headerTopLayout.setVisibility(View.GONE);
        headerTopLayout.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, 0);
        // Sections must exist before loadData, because its callback binds data into them.
        initHeaderView();
        loadData();
    }

    /**
     * Shows the loading view, then requests the home channels with a fixed parentId. It runs on
     * first show, on pull-to-refresh and on an error-view click, so each outcome has to leave the
     * bar, the refresh state and the empty view consistent.
     */
    private void loadData() {
        placeHolderAdapter.setEmptyView(activity.loadingView(recyclerView));
        HttpParams httpParams = new HttpParams();
        httpParams.put("parentId", 2511);
        AppHelper.createRequest(ApiUrls.HOME_INFO)
                .url(ApiUrls.HOME_INFO)
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .params(httpParams)
                .execute(new HttpCallback<List<HomeInfoBean>>() {

                    @Override
                    public void onSuccess(List<HomeInfoBean> channelList) {
                        // Only ever set to true here, which lets the refresh handler bring the bar
                        // back after later refreshes.
                        isHeaderViewShown = true;
                        if (headerTopLayout.getVisibility() == View.GONE) {
                            headerTopLayout.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull-to-refresh state, which leads to onUIRefreshComplete,
                        // where the bar may slide back in.
                        ptrFrame.refreshComplete();
                        placeHolderAdapter.fillPlaceholder();
                        // Binding runs last, after the list has been moved out of its loading
                        // state.
                        bindChannels(channelList);
                    }

                    @Override
                    public void onError(ApiException e) {
                        activity.toast(e.getMessage());
                        // Hides the bar, stops the refresh and shows the retry view; sections
                        // bound by an earlier success keep their content.
                        headerTopLayout.setVisibility(View.GONE);
                        ptrFrame.refreshComplete();
                        placeHolderAdapter.setEmptyView(errorView);
                    }
                });
    }

    /**
     * Becomes true on the first successful load and is never cleared; onUIRefreshComplete checks
     * it so the bar is not shown before any data has arrived.
     */
    public boolean isHeaderViewShown = false;

    @Override
    public void initView(View view) {
        // A refresh may only start while the content is at its top, and starting one reruns
        // loadData.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        // Hides the top bar with an upward slide as a refresh starts and slides it back in when
        // the refresh completes, but only after at least one successful load.
        ptrFrame.addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (headerTopLayout.getVisibility() == View.GONE && isHeaderViewShown) {
                    headerTopLayout.setVisibility(View.VISIBLE);
                    animateHeaderView(true);
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                // The visibility checks stop an animation from replaying when the bar is already
                // in the target state.
                if (headerTopLayout.getVisibility() == View.VISIBLE) {
                    headerTopLayout.setVisibility(View.GONE);
                    animateHeaderView(false);
                }
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports scrolling only as per-event deltas, so the position is kept
                // by summing them.
                scrollY += dy;
                // Past 20dp the bar takes the primary colour, and its alpha grows linearly over
                // 100dp. At density 3, 20dp is 60px and 100dp is 300px, so a scrollY of 150 gives
                // alpha 0.5 and a scrollY of 61 gives about 0.2.
                if (scrollY > DisplayUtils.dp2px(20.0F)) {
                    headerTopLayout.setBackgroundColor(getResources().getColor(R.color.colorMainPrimary, null));
                    float percent = scrollY * 1.0f / DisplayUtils.dp2px(100.0F);
                    headerTopLayout.setAlpha(percent);
                } else {
                    // Near the top the bar is fully opaque but has a transparent background, so
                    // only its content shows.
                    headerTopLayout.setAlpha(1.0f);
                    headerTopLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        view.findViewById(R.id.viewSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPage(SearchActivity.class, null);
            }
        });

        view.findViewById(R.id.ivScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner();
            }
        });

        view.findViewById(R.id.llArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.start(activity, AreaActivity.class, null);
            }
        });
        // These listeners can only be set here because the adapters are created in initHeaderView,
        // which initData runs.
        topTabAdapter.setOnItemClickListener(this);
        specialZoneAdapter.setOnItemClickListener(this);
        serviceAdapter.setOnItemClickListener(this);
        leadingAdapter.setOnItemClickListener(this);
        beautifulAdapter.setOnItemClickListener(this);
    }

    private void openScanner() {
        // The scanner opens only after camera permission is granted; its result returns through
        // onActivityResult under PageConfig.REQUEST_CODE_SCAN.
        PermissionHelper.requestPermissions(activity, 16, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                startPageForResult(ScannerActivity.class, null, PageConfig.REQUEST_CODE_SCAN);
            }

            @Override
            public void onDenied(String[] deniedPermissions, boolean isNeverAskAgain) {
                // A plain denial is silent; only a never-ask-again denial tells the user to grant
                // the permission in the app settings.
                if (isNeverAskAgain) {
                    activity.toast("该功能需要获取相机权限，请在应用设置中获取相关权限！");
                }
            }
        });
    }

    /**
     * A scanned code that is not a link comes back here; the scanner opens links itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled scans and a missing intent are ignored; the SCAN_RESULT
        // text is only shown as a toast.
        if (requestCode == PageConfig.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            activity.toast(data.getStringExtra("SCAN_RESULT"));
        }
    }

    /**
     * Inflates each section against recyclerView without attaching it, so each one gets layout
     * parameters that setBannerHeight can change. Each section is then registered at a fixed
     * header index from 0 to 11, which fixes its order on screen; index 6 is not used.
     */
    private void initHeaderView() {
        //banner设置
        bannerViewTop = getLayoutInflater().inflate(R.layout.layout_home_view_01, recyclerView, false);
        bannerTop = bannerViewTop.findViewById(R.id.banner);
        // The top banner is 16:9 of the screen width: a 1080px screen gives 607 after the int
        // cast.
        float height = DisplayUtils.screenWidth * 9 / 16;
        setBannerHeight(bannerTop, (int) height);
        setupBanner(bannerTop, bannerTypeFull);
        placeHolderAdapter.setHeaderView(bannerViewTop, 0);

        //专区服务接口
        topTabView = getLayoutInflater().inflate(R.layout.layout_tab_view_01, recyclerView, false);
        recyclerViewTopTab = topTabView.findViewById(R.id.recyclerViewTopTab);
        // Each grid adapter is created here and kept in a field; initView and bindChannels use
        // those fields, so this method must run before either of them.
        recyclerViewTopTab.setAdapter(topTabAdapter = new TopTabAdapter());
        placeHolderAdapter.setHeaderView(topTabView, 1);

        //滚动公告栏
        middleView = getLayoutInflater().inflate(R.layout.layout_notice_view_01, recyclerView, false);
        viewFlipper = middleView.findViewById(R.id.viewFlipper);
        placeHolderAdapter.setHeaderView(middleView, 2);

        //特色专区设置
        specialZoneView = getLayoutInflater().inflate(R.layout.layout_special_zone_view_01, recyclerView, false);
        recyclerSpecialZone = specialZoneView.findViewById(R.id.recyclerSpecialZone);
        recyclerSpecialZone.setAdapter(specialZoneAdapter = new SpecialZoneAdapter());
        placeHolderAdapter.setHeaderView(specialZoneView, 3);

        //中间横幅banner设置
        bannerViewMiddle = getLayoutInflater().inflate(R.layout.layout_view_banner, recyclerView, false);
        bannerMiddle = bannerViewMiddle.findViewById(R.id.banner);
        // Must be found before setupBanner below, which attaches this indicator to the banner.
        rlIndicator = bannerViewMiddle.findViewById(R.id.indicator);
        // A quarter of the screen width, e.g. 270px on a 1080px screen.
        float bannerHeight = DisplayUtils.screenWidth / 4;
        setBannerHeight(bannerMiddle, (int) bannerHeight);
        setupBanner(bannerMiddle, bannerTypeHalf);
        placeHolderAdapter.setHeaderView(bannerViewMiddle, 4);

        //生活服务
        serviceView = getLayoutInflater().inflate(R.layout.layout_service_view_01, recyclerView, false);
        recyclerService = serviceView.findViewById(R.id.recyclerService);
        recyclerService.setAdapter(serviceAdapter = new ServiceAdapter());
        placeHolderAdapter.setHeaderView(serviceView, 5);

        //畅享卡（不加入列表头部）
        cardView = getLayoutInflater().inflate(R.layout.layout_card_view_01, recyclerView, false);
        bannerCard = cardView.findViewById(R.id.banner);
        // A third of the screen width, 360px on a 1080px screen; the buy and welfare banners use
        // the same ratio.
        float cardHeight = DisplayUtils.screenWidth / 3;
        setBannerHeight(bannerCard, (int) cardHeight);
        setupBanner(bannerCard, bannerTypeHalf);

        //领跑菜单接口
        leadingView = getLayoutInflater().inflate(R.layout.layout_view_leading, recyclerView, false);
        recyclerViewLeading = leadingView.findViewById(R.id.recyclerLeading);
        recyclerViewLeading.setAdapter(leadingAdapter = new LeadingAdapter());
        placeHolderAdapter.setHeaderView(leadingView, 7);

        //任性购
        buyView = getLayoutInflater().inflate(R.layout.layout_buy_view_01, recyclerView, false);
        bannerBuy = buyView.findViewById(R.id.banner);
        float buyHeight = DisplayUtils.screenWidth / 3;
        setBannerHeight(bannerBuy, (int) buyHeight);
        setupBanner(bannerBuy, bannerTypeHalf);
        placeHolderAdapter.setHeaderView(buyView, 8);

        //美丽城市
        beautifulView = getLayoutInflater().inflate(R.layout.layout_view_beautiful, recyclerView, false);
        recyclerViewBeautiful = beautifulView.findViewById(R.id.recyclerBeautiful);
        recyclerViewBeautiful.setAdapter(beautifulAdapter = new BeautifulAdapter());
        placeHolderAdapter.setHeaderView(beautifulView, 9);

        //公共文化活动
        welfareView = getLayoutInflater().inflate(R.layout.layout_welfare_view_01, recyclerView, false);
        bannerWelfare = welfareView.findViewById(R.id.banner);
        float welfareHeight = DisplayUtils.screenWidth / 3;
        setBannerHeight(bannerWelfare, (int) welfareHeight);
        setupBanner(bannerWelfare, bannerTypeHalf);
        placeHolderAdapter.setHeaderView(welfareView, 10);

        //单位信息
        authorityView = getLayoutInflater().inflate(R.layout.layout_view_authority, recyclerView, false);
        // Its two text views are filled only when the unit-info channel has content.
        placeHolderAdapter.setHeaderView(authorityView, 11);
    }

    /**
     * Gives each banner the same image adapter, timing and colours; only the indicator differs.
     * The full type gets its own rectangle indicator, and the half type reuses rlIndicator with
     * false, so it stays where its layout placed it instead of being added into the banner.
     */
    private void setupBanner(Banner banner, int bannerType) {
        banner.setAdapter(new ImageHomeNetAdapter());
        //添加指示器样式
        if (bannerType == bannerTypeFull) {
            banner.setIndicator(new RectangleIndicator(activity));
        } else if (bannerType == bannerTypeHalf) {
            banner.setIndicator(rlIndicator, false);
        }
        //设置指示器大小，位置等
        banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12f));
        banner.setIndicatorSpace((int) BannerUtils.dp2px(4f));
        //设置轮播时间
        banner.setScrollTime(1200);
        banner.setLoopTime(3500);
        banner.setIndicatorSelectedColorRes(R.color.colorMainPrimary);
        banner.setIndicatorNormalColor(Color.parseColor("#F3F3F3"));
        //Indicator弧度
        banner.setIndicatorRadius(0);
        //设置banner监听器
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The cast holds because bindChannels feeds every banner a list of ContentBean.
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) data;
                Router.openUrl(activity, bean.getUrl(), bean.getId());
            }
        });
    }

    /**
     * Needs the banner to already have layout parameters, which it has because its section was
     * inflated with recyclerView as parent; the width is forced to match the parent.
     */
    private void setBannerHeight(Banner banner, int height) {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        banner.setLayoutParams(layoutParams);
    }

    /**
     * 接口数据处理
     */
    private void bindChannels(List<HomeInfoBean> dataList) {
        // Each channel is routed by its id; unlisted ids are skipped, and a section whose channel
        // is absent keeps what an earlier load put there. Because loads repeat, every case either
        // replaces content or guards against adding something twice.
        for (HomeInfoBean info : dataList) {
            switch (info.getChannelId()) {
                case 2721://滚动公告栏
                    // Cleared first so a reload does not append a second copy of the notices.
                    viewFlipper.removeAllViews();
                    // Flipping starts only when there are two or more notices; with one or none it
                    // is stopped.
                    if (info.getContent().size() > 1) {
                        viewFlipper.startFlipping();//开始轮播
                    } else {
                        //关闭轮播
                        viewFlipper.stopFlipping();
                    }
                    for (HomeInfoBean.ContentBean contentBean : info.getContent()) {
                        //循环创建View并加入到ViewFilpper中
                        addNoticeItem(contentBean);
                    }
                    break;
                case 2611://顶部横幅
                    bannerTop.setDatas(info.getContent());
                    break;
                case 2513://中部横幅
                    bannerMiddle.setDatas(info.getContent());
                    // Exactly one item hides the indicator; zero or several items show it.
                    rlIndicator.setVisibility(info.getContent().size() == 1 ? View.GONE : View.VISIBLE);
                    break;
                case 2514://顶部tab栏
                    // Decorations stack when added again, so the count check keeps the grid
                    // spacing from growing on each reload.
                    if (recyclerViewTopTab.getItemDecorationCount() == 0) {
                        recyclerViewTopTab.addItemDecoration(new ItemGridDecoration(4, 15));
                    }
                    topTabAdapter.setList(info.getContent());
                    break;
                case 2516://领跑菜单
                    ((TextView) leadingView.findViewById(R.id.tvLeadingTitle)).setText(info.getChannelName());
                    // Setting a click listener replaces the earlier one, and this one captures the
                    // current info, so "more" always opens the latest channel url with its channel
                    // id.
                    leadingView.findViewById(R.id.tvLeadingMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    leadingAdapter.setList(info.getContent());
                    break;
                case 2612://生活服务
                    ((TextView) serviceView.findViewById(R.id.tvServiceTitle)).setText(info.getChannelName());
                    serviceView.findViewById(R.id.tvServiceMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    if (recyclerService.getItemDecorationCount() == 0) {
                        recyclerService.addItemDecoration(new ItemGridDecoration(4, 15));
                    }
                    serviceAdapter.setList(info.getContent());
                    break;
                case 2613://特色专区
                    ((TextView) specialZoneView.findViewById(R.id.tvSpecialZoneTitle)).setText(info.getChannelName());
                    specialZoneView.findViewById(R.id.tvSpecialZoneMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    if (recyclerSpecialZone.getItemDecorationCount() == 0) {
                        recyclerSpecialZone.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
                    }
                    specialZoneAdapter.setList(info.getContent());
                    break;
                case 2614://美丽城市
                    ((TextView) beautifulView.findViewById(R.id.tvBeautifulTitle)).setText(info.getChannelName());
                    beautifulView.findViewById(R.id.tvBeautifulMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    beautifulAdapter.setList(info.getContent());
                    break;
                case 2722://畅享卡
                    ((TextView) cardView.findViewById(R.id.tvCardTitle)).setText(info.getChannelName());
                    cardView.findViewById(R.id.tvCardMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    bannerCard.setDatas(info.getContent());
                    break;
                case 2723://公共文化活动
                    ((TextView) welfareView.findViewById(R.id.tvWelfareTitle)).setText(info.getChannelName());
                    welfareView.findViewById(R.id.tvWelfareMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    bannerWelfare.setDatas(info.getContent());
                    break;
                case 2724://任性购
                    ((TextView) buyView.findViewById(R.id.tvBuyTitle)).setText(info.getChannelName());
                    buyView.findViewById(R.id.tvBuyMore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.openUrl(activity, info.getChannelUrl(), info.getChannelId());
                        }
                    });
                    bannerBuy.setDatas(info.getContent());
                    break;
                case 2731://单位信息
                    // Only the first content item is used: its title and short title fill the two
                    // lines, and an empty list leaves the earlier text in place.
                    if (info.getContent().size() != 0) {
                        ((TextView) authorityView.findViewById(R.id.tvZddw)).setText(info.getContent().get(0).getTitle());
                        ((TextView) authorityView.findViewById(R.id.tvCbdw)).setText(info.getContent().get(0).getShortTitle());
                    }
                    break;
            }
        }
    }

    /**
     * Builds one flipper row from a notice's short title and icon; a click opens that notice's url
     * with its id. Rows are only ever appended, so callers clear the flipper first.
     */
    public void addNoticeItem(HomeInfoBean.ContentBean bean) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.flipper_item, null);
        ImageView ivImg = view.findViewById(R.id.ivImg);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(bean.getShortTitle());
        ImageLoader.display(activity, bean.getIconUrl(), ivImg);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openUrl(activity, bean.getUrl(), bean.getId());
            }
        });
        viewFlipper.addView(view);
    }

    //头部动画效果
    private void animateHeaderView(boolean show) {
        // Slides the bar by its own height, each way over 800 ms: showing moves it from one height
        // above (-1.0) down to its place, and hiding moves it from its place up by one height.
        // setAnimation only attaches the animation, which runs when the bar is next drawn.
        Animation translateAnimation;
        if (show) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, -0.0f);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setDuration(800);
            headerTopLayout.setAnimation(translateAnimation);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(800);
            headerTopLayout.setAnimation(translateAnimation);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The cast works for all five grid adapters because bindChannels fills each of them with
        // ContentBean items.
        HomeInfoBean.ContentBean contentBean = (HomeInfoBean.ContentBean) adapter.getItem(position);
        Router.openUrl(activity, contentBean.getUrl(), contentBean.getId());
    }


    @Override
    public void onResume() {
        // The area name and weather are reread on every resume, so a change in AreaSession made
        // while the fragment was hidden shows when it comes back.
        super.onResume();
        tvArea.setText(AreaSession.getArea().getAreaName());
        getWeather();
    }

    /**
     * 高德地图根据城市编码获取当前天气
     */
    private void getWeather() {
        // The query uses the first six characters of the area code, and substring throws
        // StringIndexOutOfBoundsException if the code is shorter. Only live weather is requested,
        // so the forecast callback stays empty.
        WeatherSearchQuery query = new WeatherSearchQuery(AreaSession.getArea().getAreaCode().substring(0, 6), WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch weatherSearch = new WeatherSearch(activity);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                // A failure code, a missing result or an empty temperature leaves the earlier
                // weather text on screen.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                        LocalWeatherLive weatherLive = weatherLiveResult.getLiveResult();
                        //更新天气
                        if (!TextUtils.isEmpty(weatherLive.getTemperature())) {
                            tvTemperature.setText(getString(R.string.txt_temperature, weatherLive.getTemperature()));
                            tvWeather.setText(weatherLive.getWeather());
                        }
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {
            }
        });
        weatherSearch.setQuery(query);
        // Returns at once; the listener above fills the text views when the reply arrives.
        weatherSearch.searchWeatherAsyn(); //异步搜索
    }

}
