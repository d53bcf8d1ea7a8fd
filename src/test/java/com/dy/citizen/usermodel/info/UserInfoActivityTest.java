/*
 * Tests the personal-information screen against the test backend, using freshly registered or
 * seeded users. The open helper waits for the four rows, and the rows helper renders each one as
 * title, value or bracketed hint, and a ">" when the arrow is visible. That gives whole-screen
 * assertions as lists of strings. The avatar tests cover both sources. A gallery pick goes through
 * the chooser, the crop screen and an upload. A camera shot needs permissions and, with a stub
 * media provider, an output URI before its photo reaches the crop screen. Further tests cover the
 * logged-out redirect, real-name verification answers, nickname editing on return, and logout
 * clearing images, session and posting an event.
 */
package com.dy.citizen.usermodel.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;


import com.dy.citizen.AppTestCase;
import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.dy.citizen.usermodel.R;
import com.dy.citizen.usermodel.login.LoginActivity;
import com.dy.citizen.usermodel.update.UpdateNickNameActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.AreaSession;
import unnamed.CacheUtils;
import unnamed.CropActivity;
import unnamed.PageConfig;

public class UserInfoActivityTest extends AppTestCase {

    /** Registers a new user (password 123456) and logs it in. */
    private static String loginNewUser() throws Exception {
        // newUser registers a fresh phone on the backend with this password, and the session is
        // then logged in as that phone.
        String phone = newUser("123456");
        loginAs(phone);
        return phone;
    }

    private static UserInfoActivity open() {
        UserInfoActivity page = launch(UserInfoActivity.class, null);
        // The screen is usable only once its adapter holds all four rows.
        assertTrue(waitFor(() -> page.adapter.getData().size() == 4));
        return page;
    }

    private static View row(UserInfoActivity page, int position) {
        // Idling the looper for 50 ms lets the RecyclerView lay out before the view holder at this
        // position is read. The holder is null, and this line throws, when the row is not laid
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows as seen: title, value or [placeholder], ">" for the arrow. */
    private static List<String> rows(UserInfoActivity page) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TextView sub = row(page, i).findViewById(R.id.tvSub);
            // An empty value shows its hint in brackets. For example, an unverified name row reads
            // "真实姓名：[未认证]>".
            rows.add(((TextView) row(page, i).findViewById(R.id.tvTitle)).getText() + "" + (sub.length() > 0 ? sub.getText() : "[" + sub.getHint() + "]")
                    + (row(page, i).findViewById(R.id.ivRightImg).isShown() ? ">" : ""));
        }
        return rows;
    }

    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. get(0)
        // throws when nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The next screen started for a result, past the permission requests. */
    private static IntentForResult nextForResult(Activity page) {
        IntentForResult started;
        do {
            started = shadowOf(page).getNextStartedActivityForResult();
        } while (started != null && String.valueOf(started.intent.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return started;
    }

    /** A real PNG, as a gallery or camera leaves it. */
    private static File writePng(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // Writes an all-black RGB image of the given size, after creating the parent folders.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void pickAvatarSource(UserInfoActivity page, String item, boolean granted) {
        // Tapping the avatar opens a source dialog, and the item is chosen by its text in the
        // latest dialog. The permission prompt that follows is then answered with granted or
        // denied.
        page.headerView.performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        answerPermissions(page, granted);
    }

    @Test
    public void loggedOutOpensLoginAndCloses() {
        // Only create() is run. Logged out, the activity finishes during creation and starts the
        // login screen.
        assertTrue(Robolectric.buildActivity(UserInfoActivity.class).create().get().isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void rowsFollowTheUserAndItsVerification() throws Exception {
        String phone = loginNewUser();
        UserInfoActivity page = open();
        assertTrue(texts(page.getWindow().getDecorView()).contains("个人信息"));
        // The account row masks the phone as its first 3 and last 4 digits around four stars. An
        // 11-digit 13912345678 would read 139****5678.
        assertEquals(Arrays.asList("昵称：[未设置昵称]>", "帐号：" + phone.substring(0, 3) + "****" + phone.substring(7),
                "真实姓名：[未认证]>", "身份证号：[未认证]>"), rows(page));

        // Unverified: the WeChat applet, but WeChat is not installed.
        row(page, 2).performClick();
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // WeChat's real-name answer: "-1" (not done) changes nothing, a code turns the rows verified.
        answerFromWeChat("-1");
        settle();
        assertEquals("真实姓名：[未认证]>", rows(page).get(2));
        // The backend marks the phone verified and returns a code, which is then fed back as
        // WeChat's answer.
        answerFromWeChat(backend.verifyRealName(phone, "李四", "110101199001011234"));
        // A verified name keeps its first character and stars the rest, so 李四 becomes 李*. The
        // arrow disappears.
        assertTrue(waitFor(() -> rows(page).get(2).equals("真实姓名：李*")));
        // The 18-character ID keeps 3 leading and 4 trailing characters, with 11 stars between.
        assertEquals("身份证号：110***********1234", rows(page).get(3));

        // Resetting the toasts lets the final assertNull see only toasts shown after this point.
        ShadowToast.reset();
        loginAs("13800000001");
        UserInfoActivity verified = open();
        assertEquals(Arrays.asList("昵称：市民小王>", "帐号：138****0001", "真实姓名：王**", "身份证号：519***********1234"), rows(verified));
        row(verified, 3).performClick();
        // Tapping a verified row shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void nicknameRowEditsTheNicknameShownOnReturn() throws Exception {
        loginNewUser();
        // A controller is kept so that the test can pause and resume the info page around the edit
        // screen.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity page = controller.get();
        assertTrue(waitFor(() -> page.adapter.getData().size() == 4));
        row(page, 0).performClick();
        Intent intent = nextScreen();
        assertEquals(UpdateNickNameActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing mirrors leaving the page for the edit screen, and the resume below is what
        // refreshes the row.
        controller.pause();

        UpdateNickNameActivity edit = launch(UpdateNickNameActivity.class, intent);
        // The counter shows characters left from 15. It reads 15 when empty, and 11 after the
        // 4-character 新的昵称.
        assertEquals("15", edit.countView.getText().toString());
        // Saving is enabled only while the field has text.
        assertFalse(edit.saveView.isEnabled());
        edit.contentEdit.setText("x");
        assertTrue(edit.saveView.isEnabled());
        edit.contentEdit.setText("");
        assertFalse(edit.saveView.isEnabled());
        edit.contentEdit.setText("新的昵称");
        assertEquals("11", edit.countView.getText().toString());
        edit.saveView.performClick();
        assertTrue(waitFor(edit::isFinishing));
        controller.resume();
        assertTrue(waitFor(() -> rows(page).get(0).equals("昵称：新的昵称>")));
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndShownAsAvatar() throws Exception {
        loginNewUser();
        UserInfoActivity page = open();
        // The source picture is 300 by 240.
        File picked = writePng(new File(app().getFilesDir(), "gallery/picked.png"), 300, 240);

        pickAvatarSource(page, "相册", true);
        IntentForResult chooser = nextForResult(page);
        // The gallery request is a chooser whose wrapped EXTRA_INTENT is the ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = nextForResult(page);
        // The crop screen is run with the intent the page started, and 完成 is tapped. Its result
        // intent is then handed back to the page as the crop result.
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        tapText(cropScreen.getWindow().getDecorView(), "完成");
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        // A head image URL containing "/files/" shows the cropped picture was uploaded to the
        // backend.
        assertTrue(waitFor(() -> String.valueOf(AreaSession.getUser().getHeadImg()).contains("/files/")));
        BufferedImage stored = ImageIO.read(new URL(AreaSession.getUser().getHeadImg()));
        // The stored avatar is 200 by 200 although the source was 300 by 240.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertTrue(waitFor(() -> page.headerView.getDrawable() != null));
    }

    @Test
    public void cameraNeedsPermissionsAndItsPhotoGoesToTheCropScreen() throws Exception {
        loginNewUser();
        UserInfoActivity page = open();
        pickAvatarSource(page, "拍照", false);
        // When permissions are denied, nothing is started and a toast explains why.
        assertNull(nextForResult(page));
        assertEquals("您没有同意获取相关权限，请在应用管理中打开权限！", ShadowToast.getTextOfLatestToast());

        // Asked again on a new page; an SDK 29 app's photo file goes through the media provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        UserInfoActivity again = open();
        pickAvatarSource(again, "拍照", true);
        IntentForResult camera = nextForResult(again);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's output URI is the one MediaProvider returns, not a file URI.
        assertEquals(MediaProvider.SCANNED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo is written to the page's avatarFile before the result is delivered. The result
        // carries no data intent.
        Uri photo = Uri.fromFile(writePng(again.avatarFile, 240, 240));
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = nextForResult(again);
        assertEquals(unnamed.CropHelper.REQUEST_CROP, crop.requestCode);
        // Some extra of the crop intent carries the photo's file URI. Only its value is checked,
        // not its key.
        assertTrue(crop.intent.getExtras().keySet().stream().anyMatch(key -> photo.equals(crop.intent.getExtras().get(key))));
    }

    /** The device's media provider as the camera intent uses it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A fixed content URI, handed out as the saved photo's location.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        /**
         * The remaining provider methods only satisfy ContentProvider. They return null or 0 and
         * store nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public static class Events {
        /**
         * Records the tag of each MessageEvent posted on the default EventBus while this object is
         * registered.
         */
        final List<String> tags = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            tags.add(event.getTag());
        }
    }

    @Test
    public void logoutAsksThenClearsImagesAndSessionAndCloses() throws Exception {
        loginAs("13800000002");
        UserInfoActivity page = open();
        // A file in the image cache shows whether logout clears it.
        File photo = writePng(new File(CacheUtils.getImageCacheDir(), "old.png"), 10, 10);
        Events events = new Events();
        // Registering before the click catches the event posted during logout.
        EventBus.getDefault().register(events);
        page.findViewById(R.id.tvLoginOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
        // The session stays logged in until the dialog is confirmed.
        assertTrue(AreaSession.isLogin());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm click before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.exists());
        assertFalse(AreaSession.isLogin());
        assertTrue(events.tags.contains(PageConfig.LOGOUT_EVENT));
        assertTrue(page.isFinishing());
        EventBus.getDefault().unregister(events);
    }
}
