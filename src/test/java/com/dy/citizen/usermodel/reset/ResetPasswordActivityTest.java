/*
 * Opens the reset screen for a user created with another password, passing the phone in the phone
 * extra. submit fills both password fields and returns the latest toast. The screen's own checks
 * answer at once. The backend refuses the reset until that phone has passed a code check; after
 * that the page closes and the user can log in.
 */
package com.dy.citizen.usermodel.reset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.usermodel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.AreaSession;

public class ResetPasswordActivityTest extends AppTestCase {

    private static String submit(ResetPasswordActivity page, String password, String repeat) {
        page.passwordInput.setText(password);
        page.confirmPasswordInput.setText(repeat);
        page.findViewById(R.id.tvSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksThePasswordsThenResetsThatOfTheGivenPhoneOnlyAfterItsCheck() throws Exception {
        String phone = newUser("654321");
        ResetPasswordActivity page = launch(ResetPasswordActivity.class,
                new Intent(app(), ResetPasswordActivity.class).putExtra("phone", phone));

        assertEquals("密码不能为空", submit(page, "", ""));
        assertEquals("密码长度不能小于6位", submit(page, "12345", "12345"));
        assertEquals("两次密码不一致，请重新输入", submit(page, "123456", "123457"));
        // A mismatch clears the confirmation field.
        assertEquals("", page.confirmPasswordInput.getText().toString());
        submit(page, "123456", "123456");
        assertTrue(waitFor(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());

        get("api/user/sendCode?userName=" + phone);
        get("api/user/checkCode?userName=" + phone + "&smsCode=" + backend.lastCode(phone));
        // The sendCode and checkCode requests above pass the phone's code check, so the same
        // submit now succeeds.
        submit(page, "123456", "123456");
        assertTrue(waitFor(page::isFinishing));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        loginAs(phone);
        assertTrue(AreaSession.isLogin());
    }
}
