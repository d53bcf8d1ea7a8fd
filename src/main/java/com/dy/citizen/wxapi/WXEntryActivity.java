package com.dy.citizen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppHelper;
import unnamed.PageConfig;
import unnamed.PhoneUtils;

/**
 * WeChat calls this screen back (the SDK requires this package and name) with the answer of a mini
 * program that BaseActivity.openWeiXinApplets opened; it hands the answer on and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id that openWeiXinApplets registers.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            // The login mini program answers with the user's phone number, the real-name one with a
            // code ("-1" when it was not done): an answer that is a phone number is the login's.
            if (PhoneUtils.isPhoneNumber(extMsg)) {
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent(PageConfig.ACTION_PHONE_LOGIN).putExtra("phone", extMsg));
            } else {
                AppHelper.fetchUserByCode(getApplicationContext(), extMsg);
            }
        }
    }
}
