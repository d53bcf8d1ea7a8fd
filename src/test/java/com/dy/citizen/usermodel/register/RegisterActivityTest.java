/*
 * Drives the registration screen under Robolectric and reads its answers from toasts. sendCode
 * types a phone, taps the code button, waits for the sent toast and then reads the code the
 * backend issued for that phone. submit fills the phone, the code and both password fields, taps
 * submit and returns the latest toast. The tests cover the phone check made before any backend
 * call, the code button's countdown, the order of the field checks, the backend's answer to a code
 * it never sent, and a registration that ends in a login.
 */
package com.dy.citizen.usermodel.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.usermodel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AreaSession;

public class RegisterActivityTest extends AppTestCase {
    /**
     * The code is read only after the sent toast shows, because the request runs in the
     * background; by then the backend has issued it.
     */
    private static String sendCode(RegisterActivity page, String phone) {
        page.phoneEdit.setText(phone);
        page.codeButton.performClick();
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        return backend.lastCode(phone);
    }

    /**
     * The latest toast is read right after the tap. That suits the checks the screen makes itself.
     * A backend answer comes later, so callers wait for it instead.
     */
    private static String submit(RegisterActivity page, String phone, String code, String password, String repeat) {
        page.phoneEdit.setText(phone);
        page.codeEdit.setText(code);
        page.passwordEdit.setText(password);
        page.passwordConfirmEdit.setText(repeat);
        page.findViewById(R.id.tvSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeButtonChecksPhoneAsksBackendAndCountsDown() {
        // A code asked on an earlier registration screen: the countdown follows the current one.
        sendCode(launch(RegisterActivity.class, null), newPhone());
        RegisterActivity page = launch(RegisterActivity.class, null);
        // Ten digits is one short of a phone number. The button refuses it with a toast, and no
        // code is issued for it.
        page.phoneEdit.setText("1390000000");
        page.codeButton.performClick();
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCode("1390000000"));

        assertEquals(6, sendCode(page, newPhone()).length());
        assertEquals("60s", page.codeButton.getText().toString());
        assertFalse(page.codeButton.isEnabled());
        // Half of the 60 seconds passes, so 60 - 30 leaves 30s. The next 31 seconds run past zero,
        // so the button offers a new code and is enabled again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30s", page.codeButton.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("重新获取", page.codeButton.getText().toString());
        assertTrue(page.codeButton.isEnabled());
    }

    @Test
    public void submitChecksEachFieldAndShowsWrongCodeAnswer() {
        RegisterActivity page = launch(RegisterActivity.class, null);
        String phone = newPhone();
        // Eleven digits with a 12 prefix are still refused, so the phone check looks at more than
        // length. The following lines break one field at a time, which shows the order of the
        // checks: phone, code, empty password, length under six (12345 has five), then matching
        // passwords.
        assertEquals("请输入有效手机号码", submit(page, "12800000001", "123456", "123456", "123456"));
        assertEquals("验证码不能为空", submit(page, phone, "", "123456", "123456"));
        assertEquals("密码不能为空", submit(page, phone, "123456", "", ""));
        assertEquals("密码长度不能小于6位", submit(page, phone, "123456", "12345", "12345"));
        assertEquals("两次密码不一致，请重新输入", submit(page, phone, "123456", "123456", "654321"));
        // A mismatch clears only the confirmation field and keeps the password.
        assertEquals("", page.passwordConfirmEdit.getText().toString());
        assertEquals("123456", page.passwordEdit.getText().toString());

        submit(page, phone, "123456", "123456", "123456"); // no code was sent to this phone
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
    }

    @Test
    public void registersWithTheSentCodeAndCloses() throws Exception {
        RegisterActivity page = launch(RegisterActivity.class, null);
        page.findViewById(R.id.tvUserAgreement).performClick();
        Intent agreement = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals("http", agreement.getData().getScheme());

        String phone = newPhone();
        // The code actually sent to this phone goes in. A successful register finishes the page,
        // and the new account can then log in.
        submit(page, phone, sendCode(page, phone), "123456", "123456");
        assertTrue(waitFor(page::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        loginAs(phone);
        assertTrue(AreaSession.isLogin());
    }
}
