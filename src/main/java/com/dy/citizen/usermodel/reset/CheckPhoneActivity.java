/*
 * onCreate sets the layout, then initViews finds the views and fills in the stored user name, then
 * initListeners wires the code and submit buttons. The code button asks AppHelper to send an SMS
 * code once the phone number is valid. Submit runs isVal and, if it passes, loadData, which sends
 * userName and smsCode to the code check and returns the phone on success.
 */
package com.dy.citizen.usermodel.reset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.view.EditTextWithDel;
import com.dy.citizen.usermodel.R;
import com.zhouyou.http.model.HttpParams;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.PhoneUtils;
import unnamed.ProgressCallback;

/**
 * Proves the phone before a password reset: the backend checks the SMS code, and the screen returns
 * RESULT_OK with the extra "phone" to the login screen, which opens the reset screen for it.
 */
public class CheckPhoneActivity extends TitleBaseActivity {

    public EditTextWithDel phoneEdit;

    public AppCompatEditText codeEdit;

    public TextView codeButton;

    @Override
    public void initViews() {
        Drawable backImg = getResources().getDrawable(R.mipmap.back_icon, null);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its own minimum
        // size first.
        backImg.setBounds(0, 0, backImg.getMinimumWidth(), backImg.getMinimumHeight());
        ((TextView) findViewById(R.id.btnActionBack)).setCompoundDrawables(backImg, null, null, null);

        phoneEdit = findViewById(R.id.edPhone);
        codeEdit = findViewById(R.id.edCode);
        codeButton = findViewById(R.id.tvCode);
        // Only a stored name is filled in; on first use the field stays empty.
        if (AreaSession.getUserName() != null) {
            phoneEdit.setText(AreaSession.getUserName());
        }
    }

    @Override
    public void initListeners() {
        codeButton.setOnClickListener(v -> {
            // The format is checked here too, so no code is requested for a malformed number.
            if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                toast("请输入有效手机号码");
                return;
            }
            AppHelper.sendVerificationCode(CheckPhoneActivity.this, codeButton, phoneEdit.getText().toString());
        });
        findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            if (isVal()) {
                loadData();
            }
        });
    }

    /**
     * Checks the phone format, then a non-empty code; the first failure is toasted.
     */
    public boolean isVal() {
        if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            toast("请输入有效手机号码");
            return false;
        }
        if (TextUtils.isEmpty(codeEdit.getText())) {
            toast("验证码不能为空");
            return false;
        }
        return true;
    }

    public void loadData() {
        // Read once so the phone returned on success is the one that was checked, even if the
        // field is edited while the request runs.
        String phone = phoneEdit.getText().toString();
        HttpParams httpParams = new HttpParams();
        httpParams.put("userName", phone);
        httpParams.put("smsCode", codeEdit.getText().toString());
        AppHelper.createRequest(ApiUrls.CHECK_VERIFY_CODE)
                .params(httpParams).execute(new ProgressCallback<Object>(progressDialog) {
            @Override
            public void onError(ApiException e) {
                // The base callback's handling runs before the error message is toasted.
                super.onError(e);
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("phone", phone));
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.activity_check_phone);
        initViews();
        initListeners();
    }
}
