/*
 * Registers an account from a phone number, SMS code and password entered twice. The code button
 * checks the phone format and then hands the number and the button itself to
 * AppHelper.sendVerificationCode. Submit runs isVal and, only if every check passes, posts
 * userName, smsCode and pwd to the register endpoint. Progress display is left to ProgressCallback
 * with the shared progressDialog. On success the response's text is shown and the screen closes;
 * on error the message is shown and the form stays.
 */
package com.dy.citizen.usermodel.register;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.view.EditTextWithDel;
import com.dy.citizen.librarybundle.view.PasswordEditText;
import com.dy.citizen.usermodel.R;
import com.zhouyou.http.model.HttpParams;

import java.util.Objects;

import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.Router;
import unnamed.PhoneUtils;
import unnamed.ProgressCallback;
import unnamed.ApiException;

public class RegisterActivity extends TitleBaseActivity {

    /**
     * All input views are looked up in initViews, and the listeners and isVal rely on them being
     * set.
     */
    public EditTextWithDel phoneEdit;

    public AppCompatEditText codeEdit;

    public PasswordEditText passwordEdit;

    public PasswordEditText passwordConfirmEdit;

    public TextView codeButton;


    @Override
    public void initViews() {
        Drawable backImg = getResources().getDrawable(R.mipmap.back_icon, null);
        backImg.setBounds(0, 0, backImg.getMinimumWidth(), backImg.getMinimumHeight());
        TextView textView=findViewById(R.id.btnActionBack);
        textView.setCompoundDrawables(backImg, null, null, null);

        phoneEdit=findViewById(R.id.edPhone);
        codeEdit=findViewById(R.id.edCode);
        passwordEdit=findViewById(R.id.edPwd);
        passwordConfirmEdit=findViewById(R.id.edPwdSure);
        codeButton=findViewById(R.id.tvCode);


    }

    @Override
    public void initListeners() {
        findViewById(R.id.tvUserAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openUrl(RegisterActivity.this,"http://www.baidu.com", -1);
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid numbers stop here, so no code request is made for them.
                if(!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())){
                    toast("请输入有效手机号码");
                    return;
                }
                AppHelper.sendVerificationCode(RegisterActivity.this,codeButton,phoneEdit.getText().toString());
            }
        });

        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isVal()){
                    loadData();
                }
            }
        });

    }

    /**
     * Checks run in order: phone format, non-empty code, non-empty password, length of at least 6,
     * then a matching confirmation. Only the first failing check produces a toast.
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
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            toast("密码不能为空");
            return false;
        }

        // Counts characters: "12345" is rejected and "123456" is accepted.
        if (passwordEdit.getText().length()<6) {
            toast("密码长度不能小于6位");
            return false;
        }

        // Compares the two fields by text content. For example, "123456" against "123457" fails,
        // and only the confirmation field is cleared so the user can retype it.
        if (!Objects.requireNonNull(passwordConfirmEdit.getText()).toString().equals(Objects.requireNonNull(passwordEdit.getText()).toString())) {
            toast("两次密码不一致，请重新输入");
            passwordConfirmEdit.setText("");
            return false;
        }


        return true;
    }

    public void loadData(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userName", phoneEdit.getText().toString());
        httpParams.put("smsCode", codeEdit.getText().toString());
        httpParams.put("pwd", passwordEdit.getText().toString());

        // Unlike the login requests, no authorizeClient parameter is sent, and there is no
        // showLoading call; the dialog is passed to ProgressCallback instead.
        AppHelper.createRequest(ApiUrls.REGISTER)
                .params(httpParams).execute(new ProgressCallback<Object>(progressDialog) {
            @Override
            public void onError(ApiException e) {
                // The parent handler runs first, then the error message is shown.
                super.onError(e);
                toast(e.getMessage());

            }

            @Override
            public void onSuccess(Object result) {
                // The response object's toString is used as the success message before the screen
                // closes.
                toast(result.toString());
                finish();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initListeners();
    }

}
