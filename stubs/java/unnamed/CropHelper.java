// Stand-in for uCrop's entry class: starts the crop screen (CropActivity) for a source image and a
// destination Uri, with Options, under request code 69, and reads the cropped image's Uri from the
// screen's result.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class CropHelper {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "unnamed.CropHelper.InputUri";
    static final String EXTRA_OUTPUT_URI = "unnamed.CropHelper.OutputUri";

    static final String EXTRA_COMPRESSION_FORMAT = "unnamed.CropHelper.CompressionFormat";
    static final String EXTRA_COMPRESSION_QUALITY = "unnamed.CropHelper.CompressionQuality";
    static final String EXTRA_ALLOWED_GESTURES = "unnamed.CropHelper.AllowedGestures";
    static final String EXTRA_MAX_SCALE_MULTIPLIER = "unnamed.CropHelper.MaxScaleMultiplier";
    static final String EXTRA_TOOLBAR_COLOR = "unnamed.CropHelper.ToolbarColor";
    static final String EXTRA_HIDE_BOTTOM_CONTROLS = "unnamed.CropHelper.HideBottomControls";
    static final String EXTRA_FREE_STYLE_CROP = "unnamed.CropHelper.FreeStyleCrop";
    static final String EXTRA_CIRCLE_DIMMED_LAYER = "unnamed.CropHelper.CircleDimmedLayer";
    static final String EXTRA_CIRCLE_STROKE_COLOR = "unnamed.CropHelper.CircleStrokeColor";
    static final String EXTRA_CROP_FRAME_STROKE_WIDTH = "unnamed.CropHelper.CropFrameStrokeWidth";
    static final String EXTRA_CROP_FRAME_COLOR = "unnamed.CropHelper.CropFrameColor";
    static final String EXTRA_DIMMED_LAYER_COLOR = "unnamed.CropHelper.DimmedLayerColor";
    static final String EXTRA_ASPECT_RATIO_X = "unnamed.CropHelper.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "unnamed.CropHelper.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "unnamed.CropHelper.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "unnamed.CropHelper.MaxSizeY";

    private final Bundle cropExtras = new Bundle();

    private CropHelper(Uri source, Uri destination) {
        cropExtras.putParcelable(EXTRA_INPUT_URI, source);
        cropExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static CropHelper of(Uri source, Uri destination) {
        return new CropHelper(source, destination);
    }

    public CropHelper withOptions(Options options) {
        cropExtras.putAll(options.getOptionBundle());
        return this;
    }

    /** Opens the crop screen; its result comes back to activity.onActivityResult under REQUEST_CROP. */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtras(cropExtras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The Uri the cropped image was written to, from the crop screen's result data. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Settings of the crop screen. The stand-in's crop area is fixed (centred, of the aspect
     * ratio), so the gesture settings are carried along but have nothing to act on.
     */
    public static class Options {

        private final Bundle optionBundle = new Bundle();

        Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setAllowedGestures(int scale, int rotate, int aspectRatio) {
            optionBundle.putIntArray(EXTRA_ALLOWED_GESTURES, new int[]{scale, rotate, aspectRatio});
        }

        public void setMaxScaleMultiplier(float multiplier) {
            optionBundle.putFloat(EXTRA_MAX_SCALE_MULTIPLIER, multiplier);
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        public void setCircleDimmedLayer(boolean circle) {
            optionBundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }

        public void setCircleStrokeColor(int color) {
            optionBundle.putInt(EXTRA_CIRCLE_STROKE_COLOR, color);
        }

        public void setCropFrameStrokeWidth(int width) {
            optionBundle.putInt(EXTRA_CROP_FRAME_STROKE_WIDTH, width);
        }

        public void setCropFrameColor(int color) {
            optionBundle.putInt(EXTRA_CROP_FRAME_COLOR, color);
        }

        public void setDimmedLayerColor(int color) {
            optionBundle.putInt(EXTRA_DIMMED_LAYER_COLOR, color);
        }

        /** Width to height ratio of the crop; without it the whole image is kept. */
        public void withAspectRatio(float x, float y) {
            optionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            optionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        /** Largest width and height of the result; a larger crop is scaled down to fit. */
        public void withMaxResultSize(int width, int height) {
            optionBundle.putInt(EXTRA_MAX_SIZE_X, width);
            optionBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
