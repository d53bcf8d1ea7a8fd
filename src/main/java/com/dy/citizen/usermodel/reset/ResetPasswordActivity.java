/*
 * Lets the user choose a new password. Submitting checks the two password fields first. If they
 * pass, it posts the new password, with the phone number taken from the launching intent's extras,
 * to the reset endpoint. A toast shows the result, and the screen closes on success.
 */
package com.dy.citizen.usermodel.reset;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.view.PasswordEditText;
import com.dy.citizen.usermodel.R;
import com.zhouyou.http.model.HttpParams;

import java.util.Objects;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.ProgressCallback;

public class ResetPasswordActivity extends TitleBaseActivity {
    public PasswordEditText passwordInput;
    public PasswordEditText confirmPasswordInput;

    @Override
    public void initListeners() {
        // The request is sent only when isVal passes, so a failed check never reaches the network.
        findViewById(R.id.tvSubmit).setOnClickListener(view -> {
            if (isVal()) {
                loadData();
            }
        });
    }

    @Override
    public void initViews() {
        Drawable drawable = getResources().getDrawable(R.mipmap.back_icon, null);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first or the back icon has no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) findViewById(R.id.btnActionBack)).setCompoundDrawables(drawable, null, null, null);
        passwordInput = findViewById(R.id.edPwd);
        confirmPasswordInput = findViewById(R.id.edPwdSure);
    }

    /**
     * The checks run in order: empty, shorter than 6 characters, then mismatch. The first failure
     * shows a toast and returns false. For example, "abc12" passes the empty check but fails on
     * length 5. Only a mismatch also clears the confirm field, leaving the first entry in place.
     */
    public boolean isVal() {
        if (TextUtils.isEmpty(passwordInput.getText())) {
            toast("密码不能为空");
            return false;
        } else if (passwordInput.getText().length() < 6) {
            toast("密码长度不能小于6位");
            return false;
        } else if (!Objects.requireNonNull(confirmPasswordInput.getText()).toString().equals(Objects.requireNonNull(passwordInput.getText()).toString())) {
            toast("两次密码不一致，请重新输入");
            confirmPasswordInput.setText("");
            return false;
        } else {
            return true;
        }
    }

    public void loadData() {
        HttpParams params = new HttpParams();
        // The activity must be started with extras that hold a "phone" string; getExtras() is
        // dereferenced directly.
        params.put("userName", getIntent().getExtras().getString("phone"));
        params.put("newPwd", passwordInput.getText().toString());
        AppHelper.createRequest(ApiUrls.RESET_PASSWORD).params(params)
                .execute(new ProgressCallback<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // On success the server's response object is shown as text before the
                        // screen closes.
                        toast(data.toString());
                        finish();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // initViews assigns the two password fields that isVal reads, so it must run before a
        // submit tap can be handled.
        initViews();
        initListeners();
    }
}
