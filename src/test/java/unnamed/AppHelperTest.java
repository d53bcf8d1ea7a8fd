/*
 * Runs longer flows through whole screens against the backend, waiting on dialogs, toasts and
 * started activities. The flows are the update download from the main screen's dialog to opening
 * the file, and the welcome screen's permission rows with its skin download, whose colour later
 * screens and skin widgets take. They also cover the register code countdown, and a login followed
 * by an avatar upload.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.R;
import com.dy.citizen.guide.WelcomeActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dy.citizen.librarybundle.TitleHeaderBar;
import com.dy.citizen.librarybundle.entity.CommTabEntity;
import com.dy.citizen.librarybundle.permission.AuthorityAdapter;
import com.dy.citizen.mine.MineFragment;
import com.dy.citizen.usermodel.info.UserInfoActivity;
import com.dy.citizen.usermodel.login.LoginActivity;
import com.dy.citizen.usermodel.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import skin.support.flycotablayout.widget.SkinMsgView;
import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class AppHelperTest extends AppTestCase {

    @Test
    public void updateDownloadShowsProgressThenOpensTheFile() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // Launching the main screen brings up a dialog. Its positive button starts the download,
        // and the first activity start marks the end of it.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        // By then the progress popup reads 100%, and the started intent is a VIEW of a file that
        // is not empty.
        assertEquals("100%", main.loadingPopup.getMessageView().getText().toString());
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(new File(open.getData().getPath()).length() > 0);
        // The last path part without its extension is returned, so citizen-2.apk gives citizen-2.
        // citizen has no extension and gives an empty string.
        assertEquals("citizen-2", AppHelper.getFileNameFromUrl(backend.baseUrl() + "download/citizen-2.apk"));
        assertEquals("", AppHelper.getFileNameFromUrl(backend.baseUrl() + "download/citizen"));
    }

    @Test
    public void welcomeExplainsPermissionsDownloadsTheSkinAndTheScreensTakeIt() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        // permission rows: one per group, first-seen order
        RecyclerView rows = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        List<CommTabEntity> data = ((AuthorityAdapter) rows.getAdapter()).getData();
        assertEquals("[手机设备信息, 存储空间权限]", data.stream().map(CommTabEntity::getTitle).collect(Collectors.toList()).toString());
        // A TreeSet of the same rows, ordered by the entities themselves, puts them the other way
        // round. So the adapter keeps first-seen order and does not sort.
        assertEquals("[存储空间权限, 手机设备信息]", new TreeSet<>(data).stream().map(CommTabEntity::getTitle).collect(Collectors.toList()).toString());
        // Allowing the permissions leads to the skin download. Once skin-red.skin is the theme
        // file, colorMainPrimary resolves to that skin's colour.
        answerPermissions(welcome, true);
        assertTrue(waitFor(() -> "skin-red.skin".equals(ThemeConfig.getInstance().getFileName())));
        assertEquals(0xFFD9363E, SkinCompatManager.getInstance().getColor(R.color.colorMainPrimary));
        // Views made after the download take that colour: the tab bar background, and a segment
        // tab layout's indicator and unselected text and a message dot, whose attributes point at
        // colorMainPrimary.
        MainActivity main = launch(MainActivity.class, null);
        assertEquals(0xFFD9363E, ((ColorDrawable) main.tabLayout.getBackground()).getColor());
        SkinSegmentTabLayout tabs = new SkinSegmentTabLayout(main, Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_height, "40dp")
                .addAttribute(R.attr.tl_indicator_color, "@color/colorMainPrimary").build());
        assertEquals(0xFFD9363E, tabs.getIndicatorColor());
        assertEquals(0xFFD9363E, tabs.getTextUnselectColor());
        SkinMsgView dot = new SkinMsgView(main, Robolectric.buildAttributeSet().addAttribute(R.attr.mv_backgroundColor, "@color/colorMainPrimary").build());
        assertEquals(0xFFD9363E, dot.getBackgroundColor());
        // Tab 4 holds the mine fragment, whose header shows its title with the left container
        // invisible.
        main.onSelectFragment(4);
        settle();
        TitleHeaderBar header = ((MineFragment) main.fragments.get(4)).titleHeader;
        assertEquals("我的", header.getTitleTextView().getText().toString());
        assertEquals(View.INVISIBLE, header.getLeftViewContainer().getVisibility());
    }

    @Test
    public void registerSendsTheCodeAndCountsDown() {
        RegisterActivity activity = launch(RegisterActivity.class, null);
        // An eleven-digit number passes the check, and the countdown starts at 60s with the button
        // disabled.
        activity.phoneEdit.setText("13912345678");
        activity.codeButton.performClick();
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("60s", activity.codeButton.getText().toString());
        assertFalse(activity.codeButton.isEnabled());
    }

    @Test
    public void loginLoadsTheUserAndAnUploadedAvatarBecomesTheirs() throws Exception {
        // Logs in an existing user and waits until the loaded profile's nickname arrives.
        LoginActivity login = launch(LoginActivity.class, null);
        login.userNameEdit.setText("13800000001");
        login.passwordEdit.setText("123456");
        login.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitFor(() -> "市民小王".equals(AreaSession.getUser().getNickName())));

        File photo = new File(app().getCacheDir(), "crop.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A three-byte file stands for the cropped photo, and its URI reaches onActivityResult as
        // the crop result. The avatar becomes a URL under the backend's files/ path, and that URL
        // serves the same three bytes.
        launch(UserInfoActivity.class, null).onActivityResult(CropHelper.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(CropHelper.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        assertTrue(waitFor(() -> AreaSession.getUser().getHeadImg().startsWith(backend.baseUrl() + "files/")));
        assertArrayEquals(new byte[]{1, 2, 3}, new URL(AreaSession.getUser().getHeadImg()).openStream().readAllBytes());
    }
}
