// Stand-in for the zxing scanner library's ScannerView: the camera view of the QR scanner. The
// camera is a device, so the frames come from a plain source: whoever holds the view (the host or
// a test) hands it frames through decodeFrame(Bitmap). Each frame is shown as the preview and
// decoded with ZXing core; the outcome goes to the ScanCallback on the main thread. The viewfinder
// (mask, frame corners and moving scan line) is drawn from the ScannerOptions.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import unnamed.ScanCallback;
import unnamed.ScannerOptions;

public class ScannerView extends FrameLayout {

    private static final int MASK_COLOR = 0x60000000;
    private static final long LINE_FRAME_DELAY = 20L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ImageView previewView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frameRect = new Rect();

    private ScannerOptions options = new ScannerOptions.Builder().build();
    private ScanCallback listener;
    private Drawable gridDrawable;
    /** True between onResume and onPause: the "camera" is running and the scan line moves. */
    private volatile boolean previewing = false;
    /** True while frames are decoded; a reported scan stops it until restartPreviewAfterDelay. */
    private volatile boolean decoding = false;
    private int lineOffset = 0;

    private final Runnable restartDecoding = new Runnable() {
        @Override
        public void run() {
            decoding = previewing;
            invalidate();
        }
    };

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // The last frame handed in stands where the camera preview would be.
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        gridDrawable = null;
        if (options.getGridType() == ScannerOptions.GridType.RES_GRID && options.getGridLineRes() != 0) {
            gridDrawable = getContext().getDrawable(options.getGridLineRes()).mutate();
            gridDrawable.setColorFilter(options.getGridColor(), PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    public void setOnScannerCompletionListener(ScanCallback listener) {
        this.listener = listener;
    }

    /** Starts the preview: frames are decoded from now on. */
    public void onResume() {
        previewing = true;
        decoding = true;
        invalidate();
    }

    /** Stops the preview: frames handed in are ignored until onResume. */
    public void onPause() {
        previewing = false;
        decoding = false;
        mainHandler.removeCallbacks(restartDecoding);
    }

    /** Decodes frames again after the delay (milliseconds), if the preview is still running then. */
    public void restartPreviewAfterDelay(long delay) {
        mainHandler.removeCallbacks(restartDecoding);
        mainHandler.postDelayed(restartDecoding, delay);
    }

    /**
     * Hands the view one camera frame. Returns false when the frame is not taken (preview paused,
     * or a scan already reported and not restarted). A taken frame is shown, decoded, and its
     * outcome reported to the listener on the main thread: the Result, its parsed form
     * (ResultParser) and the frame, or nulls and the frame when no code was found.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!decoding) {
            return false;
        }
        decoding = false;
        runOnMain(() -> previewView.setImageBitmap(frame));

        final Result result = decode(frame);
        final ParsedResult parsedResult = result == null ? null : ResultParser.parseResult(result);
        runOnMain(() -> {
            if (result != null) {
                playBeep();
            }
            if (listener != null) {
                listener.onScanResult(result, parsedResult, frame);
            }
        });
        return true;
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!options.getFormats().isEmpty()) {
            List<BarcodeFormat> formats = new ArrayList<>();
            for (String name : options.getFormats()) {
                formats.add(BarcodeFormat.valueOf(name));
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (ReaderException e) {
            // No code of the wanted formats in this frame.
            return null;
        } finally {
            reader.reset();
        }
    }

    private void playBeep() {
        if (options.getBeepSoundRes() == 0) {
            return;
        }
        // MediaPlayer.create gives null when the sound cannot be played; the scan goes on silently.
        MediaPlayer player = MediaPlayer.create(getContext(), options.getBeepSoundRes());
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // A centred square viewfinder of 60% of the shorter side.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frameRect.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, paint);
        canvas.drawRect(0, frameRect.bottom, width, height, paint);

        // Thin border and thick corners in the frame colour.
        paint.setColor(options.getFrameColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(frameRect, paint);
        paint.setStyle(Paint.Style.FILL);
        int corner = side / 10;
        int thick = Math.max(4, side / 80);
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + corner, frameRect.top + thick, paint);
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + thick, frameRect.top + corner, paint);
        canvas.drawRect(frameRect.right - corner, frameRect.top, frameRect.right, frameRect.top + thick, paint);
        canvas.drawRect(frameRect.right - thick, frameRect.top, frameRect.right, frameRect.top + corner, paint);
        canvas.drawRect(frameRect.left, frameRect.bottom - thick, frameRect.left + corner, frameRect.bottom, paint);
        canvas.drawRect(frameRect.left, frameRect.bottom - corner, frameRect.left + thick, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right - corner, frameRect.bottom - thick, frameRect.right, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right - thick, frameRect.bottom - corner, frameRect.right, frameRect.bottom, paint);

        if (!previewing) {
            return;
        }
        // The scan line runs from the top of the frame to the bottom, then starts again.
        int lineY = frameRect.top + lineOffset;
        if (gridDrawable != null) {
            // The grid image trails the line: its lower edge sits on the line, clipped to the frame.
            canvas.save();
            canvas.clipRect(frameRect.left, frameRect.top, frameRect.right, lineY);
            gridDrawable.setBounds(frameRect.left, lineY - side, frameRect.right, lineY);
            gridDrawable.draw(canvas);
            canvas.restore();
        } else {
            paint.setColor(options.getLaserColor());
            canvas.drawRect(frameRect.left + thick, lineY - 1, frameRect.right - thick, lineY + 1, paint);
        }
        lineOffset += Math.max(1, options.getLineSpeed());
        if (lineOffset >= side) {
            lineOffset = 0;
        }
        postInvalidateDelayed(LINE_FRAME_DELAY, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }
}
