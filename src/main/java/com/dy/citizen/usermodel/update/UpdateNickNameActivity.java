/*
 * Edits the user's nickname in a field capped at maxLength characters. A counter shows how many
 * characters are left, and the save button is enabled only while the field is non-empty. Saving
 * posts the typed nickname to the user-info endpoint. On success it asks AppHelper to reload the
 * user info, then closes; on failure it shows the error message.
 */
package com.dy.citizen.usermodel.update;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.view.EditTextWithDel;
import com.dy.citizen.usermodel.R;
import com.zhouyou.http.model.HttpParams;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.ProgressCallback;

public class UpdateNickNameActivity extends TitleBaseActivity {
    /**
     * Drives both the input LengthFilter and the remaining-count display, so changing it keeps the
     * two consistent.
     */
    public int maxLength = 15;
    public EditTextWithDel contentEdit;
    public TextView countView;
    public TextView saveView;

    @Override
    public void initListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left, not the characters typed; 4 typed with a cap of 15
                // shows 11.
                countView.setText(String.valueOf(maxLength - s.length()));
                // The background and the enabled state both follow the same non-empty test, so the
                // button looks disabled exactly when it is disabled.
                saveView.setBackgroundResource(s.length() > 0 ? R.drawable.shape_view_10 : R.drawable.shape_view_10_def);
                saveView.setEnabled(s.length() > 0);
            }
        });
        saveView.setOnClickListener(view -> updateUser());
    }

    @Override
    public void initViews() {
        setTitleInfo("编辑昵称");
        contentEdit = findViewById(R.id.etContent);
        countView = findViewById(R.id.tvNumber);
        saveView = findViewById(R.id.tvSave);
        countView.setText(String.valueOf(maxLength));
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The current nickname becomes a hint rather than text, so the field starts empty and
        // cannot be saved unchanged.
        if (!TextUtils.isEmpty(AreaSession.getUser().getNickName()))
            contentEdit.setHint(AreaSession.getUser().getNickName());
        // The watcher fires only on edits, so the initial disabled state must be set here to match
        // the empty field.
        saveView.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nick_name);
        initViews();
        // initListeners attaches to contentEdit and saveView, which only exist after initViews has
        // assigned them.
        initListeners();
    }

    public void updateUser() {
        HttpParams params = new HttpParams();
        params.put("nickName", contentEdit.getText().toString());
        AppHelper.createRequest(ApiUrls.UPDATE_USER_INFO)
                .params(params)
                .execute(new ProgressCallback<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The user info is reloaded before finishing, so screens that read it can
                        // pick up the new nickname.
                        AppHelper.loadUserInfo(UpdateNickNameActivity.this);
                        finish();
                    }
                });
    }
}
