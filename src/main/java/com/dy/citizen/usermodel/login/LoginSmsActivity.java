/*
 * Logs in by sending only the user name field, pre-filled from the last saved name, to the login
 * endpoint with the authorize client value. On success it stores the name and token, loads user
 * info, returns RESULT_OK to the caller and closes. On error it hides the loading indicator, shows
 * the message, and stays open.
 */
package com.dy.citizen.usermodel.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.bean.TokenBean;
import com.dy.citizen.librarybundle.view.EditTextWithDel;
import com.dy.citizen.usermodel.R;
import com.zhouyou.http.model.HttpParams;

import unnamed.AppHelper;
import unnamed.ApiUrls;
import unnamed.AreaSession;
import unnamed.HttpCallback;
import unnamed.PageConfig;
import unnamed.ApiException;

public class LoginSmsActivity extends TitleBaseActivity {

    public EditTextWithDel userNameEdit;

    @Override
    public void initViews() {

        Drawable backImg = getResources().getDrawable(R.mipmap.back_icon, null);
        // The bounds must be set, because setCompoundDrawables draws the icon using the bounds it
        // already has.
        backImg.setBounds(0, 0, backImg.getMinimumWidth(), backImg.getMinimumHeight());
        TextView textView = findViewById(R.id.btnActionBack);
        textView.setCompoundDrawables(backImg, null, null, null);

        userNameEdit = findViewById(R.id.edUserName);
        if(AreaSession.getUserName()!=null){
            userNameEdit.setText(AreaSession.getUserName());
        }

    }


    @Override
    public void initListeners() {
        // The number is sent without any local format check.
        findViewById(R.id.tvSubmit).setOnClickListener(view -> loadData());
    }

    public void loadData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("authorizeClient", PageConfig.AUTHORIZE_CLIENT);
        httpParams.put("userName", userNameEdit.getText().toString());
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
                // The name is read from the field when the response arrives, so any edits made
                // while the request was running are what gets saved.
                AreaSession.saveUserName(userNameEdit.getText().toString());
                AreaSession.saveToken(result);
                AppHelper.loadUserInfo(LoginSmsActivity.this);
                // Reported to LoginActivity, which started this screen with REQUEST_SMS_LOGIN.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        // initViews must run before initListeners, because the submit handler reads userNameEdit.
        initViews();
        initListeners();
    }
}
