// Stand-in for the zxing scanner library's ScannerOptions: the settings of a ScannerView (the
// formats to decode, the beep played on a hit, and the colours and scan line of the viewfinder).
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScannerOptions {

    /** How the moving scan line is drawn: RES_GRID draws the given drawable resource. */
    public enum GridType {
        RES_GRID
    }

    private final int beepSoundRes;
    private final List<String> formats;
    private final GridType gridType;
    private final int gridLineRes;
    private final int lineSpeed;
    private final int frameColor;
    private final int gridColor;
    private final int laserColor;

    private ScannerOptions(Builder builder) {
        beepSoundRes = builder.beepSoundRes;
        formats = Collections.unmodifiableList(new ArrayList<>(builder.formats));
        gridType = builder.gridType;
        gridLineRes = builder.gridLineRes;
        lineSpeed = builder.lineSpeed;
        frameColor = builder.frameColor;
        gridColor = builder.gridColor;
        laserColor = builder.laserColor;
    }

    /** Raw resource played after a successful decode; 0 for none. */
    public int getBeepSoundRes() {
        return beepSoundRes;
    }

    /** ZXing BarcodeFormat names to decode; empty means every format. */
    public List<String> getFormats() {
        return formats;
    }

    public GridType getGridType() {
        return gridType;
    }

    /** Drawable resource of the scan line; 0 for a plain laser line. */
    public int getGridLineRes() {
        return gridLineRes;
    }

    /** Pixels the scan line moves per animation step. */
    public int getLineSpeed() {
        return lineSpeed;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getLaserColor() {
        return laserColor;
    }

    public static class Builder {
        private int beepSoundRes;
        private final List<String> formats = new ArrayList<>();
        private GridType gridType;
        private int gridLineRes;
        private int lineSpeed = 5;
        private int frameColor = 0xFF00FF00;
        private int gridColor = 0xFF00FF00;
        private int laserColor = 0xFF00FF00;

        public Builder setBeepSound(int rawRes) {
            beepSoundRes = rawRes;
            return this;
        }

        public Builder setFormat(String... formatNames) {
            formats.clear();
            Collections.addAll(formats, formatNames);
            return this;
        }

        public Builder setGridLine(GridType type, int drawableRes) {
            gridType = type;
            gridLineRes = drawableRes;
            return this;
        }

        public Builder setLineSpeed(int speed) {
            lineSpeed = speed;
            return this;
        }

        public Builder setFrameColor(int color) {
            frameColor = color;
            return this;
        }

        public Builder setGridColor(int color) {
            gridColor = color;
            return this;
        }

        public Builder setLaserColor(int color) {
            laserColor = color;
            return this;
        }

        public ScannerOptions build() {
            return new ScannerOptions(this);
        }
    }
}
