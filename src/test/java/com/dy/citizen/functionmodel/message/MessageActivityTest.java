/*
 * Checks the messages screen. A logged-in account sees its four messages newest first, and a
 * failed load recovers through a tap on the error view. A logged-out user who launches the screen
 * is sent to login exactly once, and the screen closes.
 */
package com.dy.citizen.functionmodel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.usermodel.login.LoginActivity;

import org.junit.Test;

public class MessageActivityTest extends AppTestCase {

    private static String screen(MessageActivity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void userSeesMessagesNewestFirstAndErrorViewRetries() throws Exception {
        loginAs("13800000001");
        MessageActivity activity = launch(MessageActivity.class, null);
        assertTrue(waitFor(() -> activity.adapter.getData().size() == 4));
        assertTrue(screen(activity), screen(activity).startsWith("[消息通知, 系统维护通知, 本周六凌晨零点至二点系统维护，期间部分服务暂停。, 2024-05-10 09:00:00, 您的社保卡已制卡完成"));
        // The oldest message is last, at index 3 of the four.
        assertEquals("欢迎使用市民服务", activity.adapter.getData().get(3).getTitle());

        backend.failNext("api/mine/messages");
        MessageActivity failed = launch(MessageActivity.class, null);
        assertTrue(waitFor(() -> screen(failed).contains("加载失败, 点击重新加载")));
        failed.adapter.getEmptyLayout().getChildAt(0).performClick();
        assertTrue(waitFor(() -> failed.adapter.getData().size() == 4));
    }

    @Test
    public void loggedOutUserIsSentToLoginOnce() {
        // The main screen is launched first and its queued screens are drained, so the next
        // assertion sees only what MessageActivity starts.
        launch(MainActivity.class, null);
        while (nextScreen() != null) {
            // screens the main page opened on its own
        }
        MessageActivity activity = launch(MessageActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Runs pending work, so a second login redirect queued late would show up here as a
        // non-null next screen.
        settle();
        assertNull(nextScreen());
    }
}
