/*
 * Covers the login screen and the screens it leads to, against the test backend. The open helper
 * builds each activity through a controller and records it, and an @After method tears every
 * recorded one down. Results between screens are passed by hand with receiveResult. The flows
 * covered are password login, the order of input checks, SMS login, registration, password reset
 * through a phone check, a WeChat answer, the missing-WeChat toasts, and an expired session
 * sending the user back to login.
 */
package com.dy.citizen.usermodel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.functionmodel.collection.CollectionActivity;
import com.dy.citizen.usermodel.R;
import com.dy.citizen.usermodel.register.RegisterActivity;
import com.dy.citizen.usermodel.reset.CheckPhoneActivity;
import com.dy.citizen.usermodel.reset.ResetPasswordActivity;
import com.dy.citizen.web.WebFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import unnamed.AreaSession;

public class LoginActivityTest extends AppTestCase {
    /**
     * Holds every controller built by open during one test, so closeAll can pause, stop and
     * destroy each.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        opened.forEach(c -> c.pause().stop().destroy());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        opened.add(Robolectric.buildActivity(type, intent).setup());
        // The controller just added is last in the list, and its activity is cast to the requested
        // type.
        return type.cast(opened.get(opened.size() - 1).get());
    }

    private static void submit(LoginActivity login, String phone, String password) {
        // Both fields are overwritten before each submit, so an empty password really submits
        // empty.
        login.userNameEdit.setText(phone);
        login.passwordEdit.setText(password);
        login.findViewById(R.id.tvSubmit).performClick();
    }

    @Test
    public void rightPasswordSavesSessionLoadsUserClosesAndReloadsWebTab() {
        AreaSession.saveUserName("13800000001");
        // Clearing the push alias makes the later check prove that login set it.
        JPushInterface.setAlias(app(), 0, null);
        MainActivity main = open(MainActivity.class, null);
        main.switchTab(1);
        WebFragment web = (WebFragment) main.fragments.get(1);
        // The web tab needs its URL loaded before login, so that the reload can be checked against
        // it.
        assertTrue(waitFor(() -> web.url != null));
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals("欢迎登录市民服务", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        // The saved user name is prefilled into the phone field.
        assertEquals("13800000001", login.userNameEdit.getText().toString());

        submit(login, "13800000001", "123456");
        assertTrue(waitFor(login::isFinishing));
        assertEquals("市民小王", AreaSession.getUser().getNickName());
        assertEquals("13800000001", JPushInterface.getAlias());
        String reload = shadowOf((android.webkit.WebView) web.webView.getView()).getLastLoadedUrl();
        // After login the web tab reloads through a javascript location.replace of its own URL
        // with a query string, and that query carries the session token.
        assertTrue(reload, reload.startsWith("javascript:window.location.replace(\"" + web.url + "?"));
        assertTrue(reload, reload.contains("token=" + AreaSession.getToken()));
    }

    @Test
    public void submitChecksPhoneThenPasswordAndShowsBackendMessage() {
        LoginActivity login = open(LoginActivity.class, null);
        // A 10-digit phone is rejected before the password is looked at.
        submit(login, "1380000000", "123456");
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000001", "654321");
        // A wrong password shows the backend's own message, and login stays open and logged out.
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(AreaSession.isLogin());
    }

    @Test
    public void smsLoginLogsTheTypedPhoneInAndClosesLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tvSmsLogin).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The SMS screen is opened with the intent that login started for a result.
        LoginSmsActivity sms = open(LoginSmsActivity.class, started.intent);
        sms.userNameEdit.setText("13800000002");
        sms.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitFor(sms::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals("13800000002", AreaSession.getUserName());
        assertTrue(AreaSession.isLogin());
        // Handing RESULT_OK back to the login screen makes it finish.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(login::isFinishing));
    }

    /** Asks for a code on the screen, as its owner reads it from the SMS. */
    private static String codeSent(TextView codeButton, String phone) {
        // Clicking the code button asks the backend to send a code. The helper waits until the
        // backend has recorded one for this phone and returns it.
        codeButton.performClick();
        assertTrue(waitFor(() -> backend.lastCode(phone) != null));
        return backend.lastCode(phone);
    }

    @Test
    public void registerInTheTitleBarOpensRegistrationAndTheNewUserLogsIn() {
        LoginActivity login = open(LoginActivity.class, null);
        // The title bar's right side holds only the 注册 text.
        assertEquals(java.util.Collections.singletonList("注册"), texts(login.findViewById(R.id.lyTitleBarRight)));
        login.findViewById(R.id.lyTitleBarRight).performClick();
        RegisterActivity register = open(RegisterActivity.class, nextScreen());
        String phone = newPhone();
        register.phoneEdit.setText(phone);
        register.codeEdit.setText(codeSent(register.codeButton, phone));
        register.passwordEdit.setText("135790");
        register.passwordConfirmEdit.setText("135790");
        register.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitFor(register::isFinishing));

        // The newly registered phone and password log in from the still-open login screen.
        submit(login, phone, "135790");
        assertTrue(waitFor(login::isFinishing));
        assertEquals(phone, AreaSession.getUserName());
    }

    @Test
    public void forgottenPasswordChecksThePhoneThenItsNewPasswordLogsIn() throws Exception {
        String phone = newUser("654321");
        // The saved user name is carried into the phone check screen, as the next assertion shows.
        AreaSession.saveUserName(phone);
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tvForgetPwd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        CheckPhoneActivity check = open(CheckPhoneActivity.class, started.intent);
        assertEquals(phone, check.phoneEdit.getText().toString());
        check.findViewById(R.id.tvSubmit).performClick();
        // With the code field empty, submitting shows the empty-code message first.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        check.phoneEdit.setText("1390000000");
        check.codeButton.performClick();
        // A 10-digit phone is refused before any code is requested.
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
        check.phoneEdit.setText(phone);
        String code = codeSent(check.codeButton, phone);
        // Appending a digit makes a wrong code, which the backend rejects, and the check screen
        // stays open.
        check.codeEdit.setText(code + "1");
        check.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(check.isFinishing());
        check.codeEdit.setText(code);
        check.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitFor(check::isFinishing));

        // The check screen's result code and intent are passed back to login, which then starts
        // the reset screen.
        shadowOf(login).receiveResult(started.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, nextScreen());
        reset.passwordInput.setText("246810");
        reset.confirmPasswordInput.setText("246810");
        reset.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitFor(reset::isFinishing));
        submit(login, phone, "654321");
        // After the reset the old password fails and the new one logs in.
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        submit(login, phone, "246810");
        assertTrue(waitFor(login::isFinishing));
    }

    @Test
    public void weChatLoginAnswerLogsThatPhoneIn() {
        LoginActivity login = open(LoginActivity.class, null);
        String unknown = newPhone();
        answerFromWeChat(unknown);
        // An unregistered phone in the WeChat answer is refused and keeps login open.
        assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        answerFromWeChat("13800000002");
        assertTrue(waitFor(login::isFinishing));
        assertEquals("13800000002", AreaSession.getUserName());
        // A registered phone logs in and becomes the push alias.
        assertEquals("13800000002", JPushInterface.getAlias());
    }

    @Test
    public void bothWeChatEntriesSayWeChatIsMissing() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.ivWxApplas).performClick();
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tvWeixinLogin).performClick();
        // Two toasts in total show that each WeChat entry showed its own.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionClearsItAndOpensLogin() throws Exception {
        loginAs("13800000001");
        backend.expireTokens();
        // Opening the collection screen with an expired token clears the session, shows the expiry
        // toast and starts login.
        open(CollectionActivity.class, null);
        assertTrue(waitFor(() -> !AreaSession.isLogin()));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
