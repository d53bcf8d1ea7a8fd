/*
 * Signs a user in with phone number and password, or with a phone number alone when a local
 * broadcast supplies one. Either way a request is posted to a login endpoint, and on success the
 * user name and returned token are stored in AreaSession before AppHelper.loadUserInfo runs. The
 * screen does not finish itself after a login. It finishes when an EventBus MessageEvent tagged
 * EVENT_CLOSE_LOGIN arrives, which it only listens for after a login has been started, or when a
 * REQUEST_CLOSE_LOGIN result comes back. A forgot-password result carrying a phone number is
 * forwarded to ResetPasswordActivity.
 */
package com.dy.citizen.usermodel.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.TokenBean;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.dy.citizen.librarybundle.view.EditTextWithDel;
import com.dy.citizen.librarybundle.view.PasswordEditText;
import com.dy.citizen.usermodel.R;
import com.dy.citizen.usermodel.register.RegisterActivity;
import com.dy.citizen.usermodel.reset.CheckPhoneActivity;
import com.dy.citizen.usermodel.reset.ResetPasswordActivity;
import com.zhouyou.http.model.HttpParams;

import unnamed.AppHelper;
import unnamed.ApiUrls;
import unnamed.AppInfo;
import unnamed.AreaSession;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HttpCallback;
import unnamed.PageConfig;
import unnamed.PhoneUtils;
import unnamed.Router;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.ApiException;

public class LoginActivity extends TitleBaseActivity {

    /**
     * Holds the number passed to loginByPhone, so the asynchronous success callback can save the
     * same number later.
     */
    public String phone;

    /**
     * Created together with loginReceiver in registerLoginReceiver during onCreate; onDestroy
     * unregisters through these same two instances.
     */
    public LocalBroadcastManager broadcastManager;

    public BroadcastReceiver loginReceiver;


    /**
     * Both edit fields are assigned in initViews, and the click handlers read them, so initViews
     * must run before any click can arrive.
     */
    public EditTextWithDel userNameEdit;

    public PasswordEditText passwordEdit;

    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        Drawable closeImg = getResources().getDrawable(R.mipmap.res_clos_icon, null);
        // setCompoundDrawables uses the bounds already set on the drawable, so without this call
        // the close icon would have empty bounds and not show.
        closeImg.setBounds(0, 0, closeImg.getMinimumWidth(), closeImg.getMinimumHeight());
        TextView textView = findViewById(R.id.btnActionBack);
        textView.setCompoundDrawables(closeImg, null, null, null);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // The title is the welcome text followed directly by the app name, with no separator.
        tvTitle.setText(getResources().getString(R.string.welcome_tip) + AppInfo.getAppName(this));
        userNameEdit = findViewById(R.id.edUserName);
        passwordEdit = findViewById(R.id.edPassword);

        // Pre-fills the last user name saved by a successful login; if none has been saved, the
        // field stays empty.
        if(AreaSession.getUserName()!=null){
            userNameEdit.setText(AreaSession.getUserName());
        }
        setRightHeader("注册", v -> Router.start(LoginActivity.this, RegisterActivity.class, null));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.tvSmsLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result under REQUEST_SMS_LOGIN; LoginSmsActivity returns RESULT_OK
                // when its login succeeds.
                Router.startForResult(LoginActivity.this, LoginSmsActivity.class, null, PageConfig.REQUEST_SMS_LOGIN);
            }
        });
        //忘记密码
        findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The matching REQUEST_RESET_PASSWORD branch in onActivityResult reads the "phone"
                // extra from the result.
                Router.startForResult(LoginActivity.this, CheckPhoneActivity.class, null, PageConfig.REQUEST_RESET_PASSWORD);
            }
        });
        //微信登录
        findViewById(R.id.ivWxApplas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both WeChat entries open the same applet id.
                openWeiXinApplets(ApiUrls.WEIXIN_APPLET_ID);
            }
        });
        //微信登录
        findViewById(R.id.tvWeixinLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeiXinApplets(ApiUrls.WEIXIN_APPLET_ID);
            }
        });
        //帐号密码登录
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event bus is subscribed only after the request is started. The close-login
                // event is therefore handled only once a password login has been attempted.
                if (isVal()) {

                    closeInput();
                    loginByPwd();
                    eventBusRegister(LoginActivity.this);
                }
            }
        });
    }

    /**
     * Stops at the first failing check and shows its toast. With both fields invalid, only the
     * phone message appears. The password only has to be non-empty here; there is no length rule.
     */
    public boolean isVal() {

        if (!PhoneUtils.isPhoneNumber(userNameEdit.getText().toString())) {
            toast("请输入有效手机号码");
            return false;
        }
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            toast("密码不能为空");
            return false;
        }

        return true;
    }

    /**
     * Sends only authorizeClient and userName, with no password, for a number supplied by the
     * phone-login broadcast.
     */
    public void loginByPhone(String phone) {
        this.phone = phone;
        HttpParams httpParams = new HttpParams();
        httpParams.put("authorizeClient", PageConfig.AUTHORIZE_CLIENT);
        httpParams.put("userName", phone);
        showLoading();
        AppHelper.createRequest(ApiUrls.LOGIN_BY_PHONE)
                .params(httpParams).execute(new HttpCallback<TokenBean>() {

            @Override
            public void onError(ApiException e) {
                 dismissLoading();
                 toast(e.getMessage());
            }

            @Override
            public void onSuccess(TokenBean result) {
                // Reads the field set above rather than any edit text, so the stored name is the
                // broadcast number.
                AreaSession.saveUserName(LoginActivity.this.phone);
                AreaSession.saveToken(result);
                AppHelper.loadUserInfo(LoginActivity.this);

            }
        });
    }

    /**
     * Builds the request from the current field contents; isVal has already checked the phone
     * format and that the password is non-empty.
     */
    public void loginByPwd() {

        HttpParams httpParams = new HttpParams();
        httpParams.put("authorizeClient", PageConfig.AUTHORIZE_CLIENT);
        httpParams.put("userName", userNameEdit.getText().toString());
        httpParams.put("pwd", passwordEdit.getText().toString());
        showLoading();
        AppHelper.createRequest(ApiUrls.LOGIN)
                .params(httpParams).execute(new HttpCallback<TokenBean>() {
            @Override
            public void onError(ApiException e) {
                dismissLoading();
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(TokenBean result) {
                // The edit text is read again when the response arrives, so the saved name is
                // whatever the field holds at that moment, not necessarily what was sent.
                AreaSession.saveUserName(userNameEdit.getText().toString());
                AreaSession.saveToken(result);
                AppHelper.loadUserInfo(LoginActivity.this);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        // Expects every event delivered here to be a MessageEvent with a non-null tag. Only
        // EVENT_CLOSE_LOGIN acts: it unsubscribes first, then closes the screen.
        MessageEvent event = (MessageEvent) object;
        String tag = event.getTag();
        if (tag.equals(PageConfig.EVENT_CLOSE_LOGIN)) {
            eventBusUnregister(this);
            LoginActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views in it.
        // Listeners are attached next, and the broadcast receiver last.
        setContentView(R.layout.activity_login_password);
        initViews();
        initListeners();
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterLoginReceiver();
    }

    // Logs in with the phone number delivered by a local broadcast
    private void registerLoginReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PageConfig.ACTION_PHONE_LOGIN);
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Subscribes before starting the request so the close-login event can finish this
                // screen afterward.
                eventBusRegister(LoginActivity.this);
                // The broadcast must carry extras with a "phone" string; that value becomes the
                // userName of the request.
                Bundle bundle = intent.getExtras();
                String phone = bundle.getString("phone");
                loginByPhone(phone);
            }
        };
        broadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        broadcastManager.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent, but a request code matches at most one of them.
        if (resultCode == Activity.RESULT_OK&&requestCode==PageConfig.REQUEST_CLOSE_LOGIN) {
            finish();
        }
        if (resultCode == Activity.RESULT_OK&&requestCode==PageConfig.REQUEST_RESET_PASSWORD) {
            // Forwards the number returned by CheckPhoneActivity, under the same "phone" key, to
            // ResetPasswordActivity.
            String phone = data.getStringExtra("phone");
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            Router.start(LoginActivity.this, ResetPasswordActivity.class, bundle);
        }



    }
}
