/*
 * Shows and edits the logged-in user's profile: an avatar and four info rows built from the
 * session user. The USER_INFO request stores the user in AreaSession, and loadData rebuilds the
 * rows from there; a local user-info-changed broadcast also triggers loadData. Changing the avatar
 * passes through several methods. actionSheet chooses album or camera, and sendPermission launches
 * the picker. onActivityResult sends the image to imgCrop and uploads the cropped file, and
 * updateUser saves the upload result as headImg.
 */
package com.dy.citizen.usermodel.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.UserBean;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.dy.citizen.librarybundle.entity.UserEntity;
import com.dy.citizen.usermodel.R;
import com.dy.citizen.usermodel.login.LoginActivity;
import com.dy.citizen.usermodel.update.UpdateNickNameActivity;
import com.zhouyou.http.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CropHelper;
import unnamed.DialogHelper;
import unnamed.AreaSession;
import unnamed.PageConfig;
import unnamed.CacheUtils;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.ActionSheetDialog;
import unnamed.Router;
import unnamed.ProgressCallback;
import unnamed.HttpCallback;
import unnamed.ImageLoader;
import unnamed.PermissionHelper;
import unnamed.ApiException;
import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends TitleBaseActivity {

    public RecyclerView recyclerView;
    public ImageView headerView;

    public View emptyView;

    public UserInfoAdapter adapter;
    public File avatarFile;

    public LocalBroadcastManager localBroadcastManager;
    public BroadcastReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initViews must come before initListeners, which attaches listeners to the headerView,
        // adapter and emptyView created there.
        initViews();
        initListeners();

        // Without a login the page opens the login screen and finishes. The receiver is still
        // registered below, so unregisterUserReceiver in onDestroy has a manager and receiver to
        // work with.
        if (!AreaSession.isLogin()) {
            Router.start(this, LoginActivity.class, null);
            finish();
        }

        // 注册广播接收者
        registerUserReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the anonymous receiver holds a reference to
        // this activity.
        unregisterUserReceiver();
        // eventbus取消注册
        eventBusUnregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // eventbus注册
        eventBusRegister(this);
        // The profile is fetched from the server each time the page becomes visible, so returning
        // from the nickname screen shows fresh data.
        getUserInfo();

    }


    private void registerUserReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PageConfig.USER_INFO_CHANGED_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 收到广播后刷新页面数据
                loadData();
            }
        };
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregisterUserReceiver() {
        localBroadcastManager.unregisterReceiver(receiver);
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        headerView = findViewById(R.id.ivHeader);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new UserInfoAdapter();
        recyclerView.setAdapter(adapter);

        // This is the retry view: getUserInfo switches to it on failure, and a tap on it sends the
        // request again.
        emptyView = errorView(recyclerView);
    }

    @Override
    public void initListeners() {
        headerView.setOnClickListener(v -> {
            actionSheet();
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                UserEntity userEntity = (UserEntity) adapter.getData().get(position);
                // Codes match the rows built in loadData. 1001 (nickname) opens the editor and
                // 1002 (account) has no action. 1003 (real name) and 1004 (ID number) act only
                // while the user's ID number is empty.
                switch (userEntity.getCode()) {
                    case 1001:
                        Router.start(UserInfoActivity.this, UpdateNickNameActivity.class, null);
                        break;
                    case 1003:
                    case 1004:
                        // 未实名时跳转小程序进行认证
                        if (TextUtils.isEmpty(AreaSession.getUser().getIdNumber())) {
                            // The applet path is REAL_NAME_APPLET with the user's full, unmasked
                            // phone number appended.
                            openWeiXinApplets(ApiUrls.REAL_NAME_APPLET + AreaSession.getUser().getPhoneNumber());
                        }
                        break;
                }
            }
        });

        findViewById(R.id.tvLoginOut).setOnClickListener( v -> {

            // On confirm, the image cache directory is deleted first; it also holds the camera
            // photos and crop outputs made here. The session is cleared next, and the logout event
            // is posted only after that, so subscribers see a logged-out session.
            DialogHelper.showConfirm(UserInfoActivity.this, "确定要退出登录吗？", () -> {
                CacheUtils.deleteDir(CacheUtils.getImageCacheDir());
                AreaSession.logout();
                EventBus.getDefault().post(new MessageEvent(PageConfig.LOGOUT_EVENT, true));
                UserInfoActivity.this.finish();
            });

        });

        emptyView.setOnClickListener(view -> {
            getUserInfo();
        });
    }


    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        HttpParams httpParams = new HttpParams();
        // The loading view replaces the retry view while the request is in flight; like any empty
        // view it shows only while the list is empty.
        adapter.setEmptyView(loadingView(recyclerView));
        AppHelper.createRequest(ApiUrls.USER_INFO).params(httpParams).execute(new HttpCallback<UserBean>() {
            @Override
            public void onError(ApiException e) {
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onSuccess(UserBean entity) {
                // The user is stored in the session before loadData, because loadData reads the
                // user only from AreaSession.
                AreaSession.setUser(entity);
                loadData();
            }
        });
    }

    public void imgCrop(Uri sourceUri) {
        // Sets up a 1:1 crop with the circle dimmed layer on and output capped at 200 by 200
        // pixels, saved as PNG at quality 100.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        int compressQuality = 100;
        int[] allowedGestures = new int[]{1, 2, 3};
        float maxScaleMultiplier = 5.0f;
        int activeControlsWidgetColor = Color.parseColor("#AA000000");
        boolean hideBottomControls = true;
        boolean freeStyleCropEnabled = false;
        boolean circleDimmedLayer = true;
        int circleColor = 0xffffffff;
        int lineWidth = 2;
        int lineColor = 0xff00ff00;
        int loaderColor = 0xffffffff;
        float aspectRatioWidth = 1.0f;
        float aspectRatioHeight = 1.0f;
        int maxWidth = 200;
        int maxHeight = 200;
        CropHelper.Options options = new CropHelper.Options();
        options.setCompressionFormat(compressFormat);
        options.setCompressionQuality(compressQuality);
        options.setAllowedGestures(allowedGestures[0], allowedGestures[1], allowedGestures[2]);
        options.setMaxScaleMultiplier(maxScaleMultiplier);
        options.setToolbarColor(activeControlsWidgetColor);
        options.setHideBottomControls(hideBottomControls);
        // Free-style cropping stays off, so the crop frame keeps the fixed square ratio set below.
        options.setFreeStyleCropEnabled(freeStyleCropEnabled);
        options.setCircleDimmedLayer(circleDimmedLayer);
        options.setCircleStrokeColor(circleColor);
        options.setCropFrameStrokeWidth(lineWidth);
        options.setCropFrameColor(lineColor);
        options.setDimmedLayerColor(loaderColor);
        options.withAspectRatio(aspectRatioWidth, aspectRatioHeight);
        options.withMaxResultSize(maxWidth, maxHeight);

        // The output is a new file in the image cache directory named after the current time in
        // milliseconds with a .png suffix. The result returns to onActivityResult under
        // CropHelper.REQUEST_CROP.
        CropHelper.of(sourceUri, Uri.fromFile(new File(CacheUtils.getImageCacheDir(), System.currentTimeMillis() + ".png")))
                .withOptions(options)
                .start(this);
    }

    public void loadData() {
        // Rows are rebuilt from scratch on every call. With no logged-in user it returns before
        // setting the title and leaves the current list unchanged.
        List<UserEntity> tmpList = new ArrayList<>();
        tmpList.clear();

        if (!AreaSession.isLogin()) {
            return;
        }

        setTitleInfo("个人信息");

        // The last argument drives the right arrow in UserInfoAdapter. Nickname always shows it
        // and account never does. Real name and ID number show it only while their own field is
        // empty, so a user with an ID number gets no arrow on the ID row.
        tmpList.add(new UserEntity(1001, "昵称：", AreaSession.getUser().getNickName(), "未设置昵称", true));
        tmpList.add(new UserEntity(1002, "帐号：", AreaSession.getUser().getPhoneNumberMin(), "", false));
        tmpList.add(new UserEntity(1003, "真实姓名：", AreaSession.getUser().getRealNameMin(), "未认证", TextUtils.isEmpty(AreaSession.getUser().getRealName())));
        tmpList.add(new UserEntity(1004, "身份证号：", AreaSession.getUser().getIdNumberMin(), "未认证", TextUtils.isEmpty(AreaSession.getUser().getIdNumber())));

        adapter.setList(tmpList);

        // The avatar is reloaded here too, so broadcasts and fresh server data update the header
        // image as well as the rows.
        ImageLoader.loadAvatar(this, AreaSession.getUser().getHeadImg(), findViewById(R.id.ivHeader));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the camera request from sendPermission. The photo was written to avatarFile, so
        // that file, not the intent data, is cropped; the null check skips cropping when no file
        // was set.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            if (avatarFile != null) {
                imgCrop(Uri.fromFile(avatarFile));
            }
        } else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            // 1005 is the album picker, and the chosen image's URI comes back in the intent data.
            if (data != null) {
                imgCrop(data.getData());
            }
        } else if (requestCode == CropHelper.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The cropped file's URI is turned into a file path and uploaded as a one-item list.
            // The upload result is converted to a string and saved as the new headImg.
            final Uri resultUri = CropHelper.getOutput(data);
            String avatarFileString = CacheUtils.getPath(getApplicationContext(), resultUri);

            List<String> fileLists = new ArrayList<>();
            fileLists.clear();
            fileLists.add(avatarFileString);

            AppHelper.uploadFiles(this, fileLists, new AppHelper.ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    updateUser(result.toString());
                }
            });

        } else if (resultCode == Activity.RESULT_OK) {
            int baseRequestCode = PageConfig.BASE_REQUEST_CODE;
        }
    }


    public void actionSheet() {
        // In sendPermission, item index 0 means the album and index 1 means the camera.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.setItemListener(new ActionSheetDialog.ItemListener() {
            @Override
            public void onItemClick(int index) {
                sendPermission(index);
            }
        });
        actionSheetDialog.show();
    }

    /**
     * On success the header shows the new image at once from the uploaded value, and
     * AppHelper.loadUserInfo is called to refresh the stored user.
     */
    public void updateUser(String headimg) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("headImg", headimg);

        AppHelper.createRequest(ApiUrls.UPDATE_USER).params(httpParams).execute(new ProgressCallback<Object>(progressDialog) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(Object entity) {
                ImageLoader.loadAvatar(UserInfoActivity.this, headimg, findViewById(R.id.ivHeader));
                AppHelper.loadUserInfo(UserInfoActivity.this);
            }
        });

    }

    public void sendPermission(int index) {
        // Index 0 requests the storage permissions only, and any other index also asks for the
        // camera. onGranted, however, acts only for 0 and 1.
        PermissionHelper.requestPermissions(this, 0x10, index == 0 ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        } : new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (index == 0) {
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(albumIntent, "请选择图片"), 1005);
                } else if (index == 1) {
                    // The target file is created before the camera launches and kept in
                    // avatarFile, because the 1004 result is read from this file rather than from
                    // the returned intent.
                    avatarFile = new File(CacheUtils.getImageCacheDir(), System.currentTimeMillis() + ".jpg");
                    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
                    startActivityForResult(cameraIntent, 1004);
                }
            }

            @Override
            public void onDenied(String[] permission, boolean isAlways) {
                // The hint toast appears only when isAlways is true; other denials pass silently.
                if (isAlways) {
                    toast("您没有同意获取相关权限，请在应用管理中打开权限！");
                }

            }
        });
    }
}
