package com.dy.citizen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dy.citizen.host.AppStart;
import com.dy.citizen.host.BackendServer;
import com.dy.citizen.librarybundle.bean.TokenBean;
import com.dy.citizen.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AreaSession;

/**
 * Base of the tests: the app runs in Robolectric against the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the backend answers on OkHttp's threads); false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets pending answers arrive for a short while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the activity's last permission request as the user would: granted or denied. */
    protected static void answerPermissions(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (granted) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The next screen of this app that was started, passing over other intents. */
    protected static Intent nextScreen() {
        return AppStart.nextScreen(app());
    }

    /** The texts a user sees under the view, in order. */
    protected static List<String> texts(View view) {
        return AppStart.texts(view);
    }

    /** Pulls the list down to refresh; animations take no time here, as with animations off on a device. */
    protected static void pull(PtrFrameLayout layout) {
        layout.setDurationToClose(0);
        layout.setDurationToCloseHeader(0);
        layout.setLoadingMinTime(0);
        layout.autoRefresh();
    }

    /** A phone that no seed user has. */
    protected static String newPhone() {
        return String.format("139%08d", new java.util.Random().nextInt(100000000));
    }

    /** Asks the backend as the app would, for a path such as "api/user/sendCode?userName=...". */
    protected static void get(String path) throws Exception {
        new URL(backend.baseUrl() + path).openStream().close();
    }

    /** Registers a new phone on the backend with this password, with the code that it sent. */
    protected static String newUser(String password) throws Exception {
        String phone = newPhone();
        get("api/user/sendCode?userName=" + phone);
        get("api/user/register?userName=" + phone + "&pwd=" + password + "&smsCode=" + backend.lastCode(phone));
        return phone;
    }

    /**
     * WeChat hands a mini program's answer to the app as it would: the SDK's answer bundle in an intent to the
     * app's WXEntryActivity, which takes it and closes.
     */
    protected static void answerFromWeChat(String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        MMessageActV2.send(app(), args);
        assertTrue(launch(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).isFinishing());
    }

    /** Logs a seed user in on the backend and stores the token as the login screen does. */
    protected static void loginAs(String phone) throws Exception {
        URL url = new URL(backend.baseUrl() + "api/user/login?userName=" + phone + "&pwd=" + URLEncoder.encode("123456", "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Gson gson = new Gson();
            TokenBean token = gson.fromJson(gson.fromJson(body, com.google.gson.JsonObject.class).get("data"), TokenBean.class);
            AreaSession.saveToken(token);
            AreaSession.saveUserName(phone);
        }
    }
}
