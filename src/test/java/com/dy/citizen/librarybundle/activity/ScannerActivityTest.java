/*
 * Tests the scanner screen by passing encoded bitmaps straight to scannerView.decodeFrame instead
 * of camera frames. Plain text goes back to the caller as the SCAN_RESULT extra. A backend link
 * naming an app activity opens that activity, another backend link opens as a view intent, and
 * other frames show an invalid-code toast. In every case the scanner finishes after the frame. The
 * beep after a hit needs media info, which is set before each test.
 */
package com.dy.citizen.librarybundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.librarybundle.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class ScannerActivityTest extends AppTestCase {

    @Before
    public void mediaDevice() {
        // the beep after a hit plays on Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** A camera frame showing the code: white margin, black modules. */
    private static Bitmap frame(Writer writer, BarcodeFormat format, String text) throws Exception {
        // Encodes into a 400x400 matrix with UTF-8 so Chinese text round-trips; the writer pads
        // the code with white margin.
        BitMatrix matrix = writer.encode(text, format, 400, 400, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Row-major index y*width+x, as createBitmap expects; set modules become opaque
                // black and the rest opaque white.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static Bitmap qr(String text) throws Exception {
        return frame(new QRCodeWriter(), BarcodeFormat.QR_CODE, text);
    }

    private static ScannerActivity scanner() {
        return launch(ScannerActivity.class, new Intent(app(), ScannerActivity.class));
    }

    @Test
    public void homeOpensScannerAfterCameraPermissionAndTextComesBackInScanResult() throws Exception {
        // With the camera denied, the scan tap must request it first, and nothing starts until the
        // request is answered.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = launch(MainActivity.class, null);
        assertTrue(waitFor(() -> main.findViewById(R.id.ivScan) != null));
        main.findViewById(R.id.ivScan).performClick();
        assertNull(nextScreen());
        answerPermissions(main, true);
        // Main starts the scanner for a result, which is how the text gets back to the home page.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());

        ScannerActivity activity = launch(ScannerActivity.class, intent);
        assertEquals("扫一扫", ((TextView) activity.findViewById(R.id.titleInfo)).getText().toString());
        // decodeFrame returns true when the frame was handled.
        assertTrue(activity.scannerView.decodeFrame(qr("市民卡 2024-0001")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("市民卡 2024-0001", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(activity.isFinishing());
        // one scan per launch
        assertFalse(activity.scannerView.decodeFrame(qr("again")));
        // the home page shows the text
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("市民卡 2024-0001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedLinkOpensThroughRouter() throws Exception {
        // A backend URL whose path names an activity class under the app package, followed by
        // query parameters.
        String page = backend.baseUrl() + "functionmodel.player.VideoPlayerActivity?title=T&url=U";
        ScannerActivity activity = scanner();
        activity.scannerView.decodeFrame(qr(page));
        Intent next = nextScreen();
        // The activity is the app package plus the path, the query string arrives as the params
        // extra, and the scanner returns no result.
        assertEquals("com.dy.citizen.functionmodel.player.VideoPlayerActivity", next.getComponent().getClassName());
        assertEquals("title=T&url=U", next.getStringExtra("params"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A backend URL that names no activity opens as an ACTION_VIEW link.
        String link = backend.baseUrl() + "page/guide";
        ScannerActivity second = scanner();
        second.scannerView.decodeFrame(qr(link));
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
        assertTrue(second.isFinishing());
    }

    @Test
    public void otherCodesBarcodesAndEmptyFramesAreNoValidQrCode() throws Exception {
        // A QR code with a tel: scheme, a Code 128 barcode and a blank transparent bitmap are each
        // handled but rejected.
        Bitmap[] frames = {
                qr("tel:12345"),
                frame(new Code128Writer(), BarcodeFormat.CODE_128, "CODE128TEXT"),
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)};
        for (Bitmap frame : frames) {
            // Reset so each frame's toast is checked on its own.
            ShadowToast.reset();
            ScannerActivity activity = scanner();
            assertTrue(activity.scannerView.decodeFrame(frame));
            assertEquals("不是有效的二维码", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }
}
