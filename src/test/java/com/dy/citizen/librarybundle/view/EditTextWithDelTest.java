/*
 * Drives the login screen's two custom text fields through touches on their end icon, as a user
 * would. The name field shows a clear icon once it has text, and a tap near its right edge empties
 * it and removes the icon. The password field shows a show icon and toggles masking when its icon
 * zone is tapped. In hover mode, pressing the icon unmasks only until the gesture ends or is
 * cancelled. The test then checks that the unmasked state and text survive activity recreation,
 * and that in a right-to-left layout the icon and its touch zone move to the left.
 */
package com.dy.citizen.librarybundle.view;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.usermodel.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class EditTextWithDelTest extends AppTestCase {

    /**
     * Builds a bare ACTION_UP at (x, y) with down and event times 0 and no meta state. The field
     * handles it through onTouchEvent directly, with no preceding ACTION_DOWN.
     */
    private static MotionEvent up(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void loginFieldsClearWithTheIconAndThePasswordToggleSurvivesRecreation() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        EditTextWithDel name = screen.get().userNameEdit;
        name.setText("138");
        // Index 2 of getCompoundDrawables is the right-hand drawable, and setting any text is
        // enough to put the clear icon there.
        assertSame(name.clearIcon, name.getCompoundDrawables()[2]);
        Rect rect = new Rect();
        name.getGlobalVisibleRect(rect);
        // Ten pixels inside the right edge of the field's visible rectangle, at mid height, falls
        // on the clear icon.
        name.onTouchEvent(up(rect.right - 10, rect.centerY()));
        assertEquals("", name.getText().toString());
        // Once the text is empty the icon goes away again.
        assertNull(name.getCompoundDrawables()[2]);

        PasswordEditText password = screen.get().passwordEdit;
        password.setText("123456");
        // The show icon appears as soon as there is text, while the field is still masked by
        // PasswordTransformationMethod.
        assertSame(password.showDrawable, password.getCompoundDrawables()[2]);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // the icon's zone, ICON_PADDING wide, is measured in the field's own coordinates
        password.onTouchEvent(up(password.getWidth() - password.showDrawable.getBounds().width() - 40, 5));
        // A null transformation method means the password is shown in plain text.
        assertNull(password.getTransformationMethod());
        // in hover mode a press shows or hides until the gesture ends, also when a parent cancels it
        password.hoverShowsPassword = true;
        password.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, password.getWidth() - 5, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, password.getWidth() - 5, 5, 0));
        assertNull(password.getTransformationMethod());
        assertFalse(password.pressedHover);

        // recreate() rebuilds the activity from saved state. The restored field keeps its text and
        // its unmasked state, and shows the hide icon instead of the show icon.
        PasswordEditText restored = screen.recreate().get().passwordEdit;
        assertEquals("123456", restored.getText().toString());
        assertNull(restored.getTransformationMethod());
        assertSame(restored.hideDrawable, restored.getCompoundDrawables()[2]);
        restored.setText("");
        // Emptying the field masks it again and drops the icon.
        assertTrue(restored.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNull(restored.getCompoundDrawables()[2]);

        // right to left, the icon and its zone are on the left
        RuntimeEnvironment.setQualifiers("+ldrtl");
        PasswordEditText rtl = Robolectric.buildActivity(LoginActivity.class).setup().get().passwordEdit;
        rtl.setText("123456");
        // Index 0 is the left-hand drawable, where the icon sits in right-to-left layout.
        assertSame(rtl.showDrawable, rtl.getCompoundDrawables()[0]);
        // x = 5 is near the left edge, inside the mirrored icon zone.
        rtl.onTouchEvent(up(5, 5));
        assertNull(rtl.getTransformationMethod());
    }
}
